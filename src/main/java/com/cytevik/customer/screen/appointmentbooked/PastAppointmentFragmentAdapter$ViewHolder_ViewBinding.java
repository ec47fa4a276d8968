/*
 * Connects each view field of a past-appointment row holder to its view in the inflated row, and
 * later releases those references. The constructor looks up every id under the given source view
 * with ButterKnife's Utils, which throws when a required view is absent or has the wrong type, so
 * the row layout must contain all of these ids. unbind clears the stored holder reference first
 * and then nulls every field. A second unbind therefore finds no holder and throws instead of
 * clearing twice.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.customer.common.CustomImageButton;
import com.cytevik.myhavensalon.R;

public class PastAppointmentFragmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, and that null is how a repeated unbind
   * is detected.
   */
  private PastAppointmentFragmentAdapter.ViewHolder target;

  /**
   * source must be the row's root view, since each id is searched for beneath it; the quoted field
   * name in each call only labels the error raised when a lookup fails.
   */
  public PastAppointmentFragmentAdapter$ViewHolder_ViewBinding(PastAppointmentFragmentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemPastServiceDate = Utils.findRequiredViewAsType(source, R.id.item_apt_date, "field 'itemPastServiceDate'", TextView.class);
    target.itemPastServiceCenterName = Utils.findRequiredViewAsType(source, R.id.item_apt_center_name, "field 'itemPastServiceCenterName'", TextView.class);
    target.serviceListLl = Utils.findRequiredViewAsType(source, R.id.service_list_ll, "field 'serviceListLl'", LinearLayout.class);
    target.itemUpcomingServiceFormImage = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_image, "field 'itemUpcomingServiceFormImage'", ImageView.class);
    target.itemUpcomingServiceProceedArrow = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_proceed_arrow, "field 'itemUpcomingServiceProceedArrow'", ImageView.class);
    target.itemUpcomingserviceFormText = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_text, "field 'itemUpcomingserviceFormText'", TextView.class);
    target.itemUpcomingserviceFormFull = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_full, "field 'itemUpcomingserviceFormFull'", RelativeLayout.class);
    // The divider is bound as a plain View, so no type check is applied to it, unlike the other
    // lookups.
    target.itemPastserviceDivider = Utils.findRequiredView(source, R.id.item_pastservice_divider, "field 'itemPastserviceDivider'");
    target.itemPastserviceFeedback = Utils.findRequiredViewAsType(source, R.id.item_pastservice_feedback, "field 'itemPastserviceFeedback'", CustomImageButton.class);
    target.itemPastserviceRebook = Utils.findRequiredViewAsType(source, R.id.item_pastservice_rebook, "field 'itemPastserviceRebook'", CustomImageButton.class);
    target.lytAction = Utils.findRequiredViewAsType(source, R.id.lyt_action, "field 'lytAction'", LinearLayout.class);
    target.statusBtn = Utils.findRequiredViewAsType(source, R.id.status_btn, "field 'statusBtn'", TextView.class);
    target.itemPastserviceFull = Utils.findRequiredViewAsType(source, R.id.item_pastservice_full, "field 'itemPastserviceFull'", RelativeLayout.class);
    // The field name does not follow the id here: moreServices is bound to the view with id more.
    target.moreServices = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreServices'", TextView.class);
    target.additionalTipLyt = Utils.findRequiredViewAsType(source, R.id.additional_tip_lyt, "field 'additionalTipLyt'", RelativeLayout.class);
    target.additionalTipButton = Utils.findRequiredViewAsType(source, R.id.additional_tip_button, "field 'additionalTipButton'", TextView.class);
    target.additionalTipValidity = Utils.findRequiredViewAsType(source, R.id.tip_validity_time, "field 'additionalTipValidity'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing the field before nulling the views marks the binding as
    // cleared even if a later step fails.
    PastAppointmentFragmentAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemPastServiceDate = null;
    target.itemPastServiceCenterName = null;
    target.serviceListLl = null;
    target.itemUpcomingServiceFormImage = null;
    target.itemUpcomingServiceProceedArrow = null;
    target.itemUpcomingserviceFormText = null;
    target.itemUpcomingserviceFormFull = null;
    target.itemPastserviceDivider = null;
    target.itemPastserviceFeedback = null;
    target.itemPastserviceRebook = null;
    target.lytAction = null;
    target.statusBtn = null;
    target.itemPastserviceFull = null;
    target.moreServices = null;
    target.additionalTipLyt = null;
    target.additionalTipButton = null;
    target.additionalTipValidity = null;
  }
}
