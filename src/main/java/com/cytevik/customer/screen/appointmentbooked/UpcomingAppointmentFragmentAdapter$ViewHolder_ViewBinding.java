/*
 * Wires each view field of the adapter's row holder to its widget in an inflated row, and releases
 * those references again. ButterKnife.bind finds this class through the holder's binary class name
 * and calls the constructor. The constructor looks up every view id inside the given row view,
 * checks its type and stores it on the holder. unbind later nulls every one of those fields. The
 * holder reference kept here is the only state, so each instance binds once and can be unbound
 * once.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.customer.common.CustomImageButton;
import com.cytevik.myhavensalon.R;

public class UpcomingAppointmentFragmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; unbind sets it to null so that a second unbind call can be
   * detected.
   */
  private UpcomingAppointmentFragmentAdapter.ViewHolder holder;

  /**
   * Every lookup is required. findRequiredViewAsType throws IllegalStateException when the id is
   * missing from the row or the widget is not of the given class, and the quoted field text goes
   * into that message. A layout edit that drops or retypes one of these ids therefore fails on the
   * first bind instead of leaving a null field.
   */
  public UpcomingAppointmentFragmentAdapter$ViewHolder_ViewBinding(UpcomingAppointmentFragmentAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    holder.itemUpcomingserviceCentername = Utils.findRequiredViewAsType(view, R.id.item_apt_center_name, "field 'itemUpcomingserviceCentername'", TextView.class);
    holder.aptHeader = Utils.findRequiredViewAsType(view, R.id.apt_header, "field 'aptHeader'", RelativeLayout.class);
    holder.itemUpcomingserviceMore = Utils.findRequiredViewAsType(view, R.id.apt_more, "field 'itemUpcomingserviceMore'", ImageView.class);
    holder.itemUpcomingserviceDate = Utils.findRequiredViewAsType(view, R.id.item_apt_date, "field 'itemUpcomingserviceDate'", TextView.class);
    holder.serviceListLl = Utils.findRequiredViewAsType(view, R.id.service_list_ll, "field 'serviceListLl'", LinearLayout.class);
    holder.itemUpcomingserviceFormImage = Utils.findRequiredViewAsType(view, R.id.item_upcomingservice_form_image, "field 'itemUpcomingserviceFormImage'", ImageView.class);
    holder.itemUpcomingserviceProceedArrow = Utils.findRequiredViewAsType(view, R.id.item_upcomingservice_proceed_arrow, "field 'itemUpcomingserviceProceedArrow'", ImageView.class);
    holder.itemUpcomingserviceFormText = Utils.findRequiredViewAsType(view, R.id.item_upcomingservice_form_text, "field 'itemUpcomingserviceFormText'", TextView.class);
    holder.itemUpcomingserviceFormFull = Utils.findRequiredViewAsType(view, R.id.item_upcomingservice_form_full, "field 'itemUpcomingserviceFormFull'", RelativeLayout.class);
    holder.selfCheckInBtn = Utils.findRequiredViewAsType(view, R.id.self_checkin_btn, "field 'selfCheckInBtn'", TextView.class);
    holder.selfPayBtn = Utils.findRequiredViewAsType(view, R.id.self_pay_btn, "field 'selfPayBtn'", TextView.class);
    holder.itemUpcomingServiceFormTextFooter = Utils.findRequiredViewAsType(view, R.id.item_upcomingservice_form_text_footer, "field 'itemUpcomingServiceFormTextFooter'", TextView.class);
    holder.itemUpcomingserviceDirection = Utils.findRequiredViewAsType(view, R.id.item_upcomingservice_direction, "field 'itemUpcomingserviceDirection'", CustomImageButton.class);
    holder.itemUpcomingserviceCall = Utils.findRequiredViewAsType(view, R.id.item_upcomingservice_call, "field 'itemUpcomingserviceCall'", CustomImageButton.class);
    holder.lytDirectionCallLl = Utils.findRequiredViewAsType(view, R.id.lyt_direction_call_ll, "field 'lytDirectionCallLl'", LinearLayout.class);
    // The adapter casts this card's layout params to RelativeLayout.LayoutParams when it measures
    // the card, so the card's parent in the layout must stay a RelativeLayout.
    holder.upcomingApptCardView = Utils.findRequiredViewAsType(view, R.id.upcoming_apptCardView, "field 'upcomingApptCardView'", CardView.class);
    // The field name differs from the id: the holder's moreServices field is looked up under the
    // id named more.
    holder.moreServices = Utils.findRequiredViewAsType(view, R.id.more, "field 'moreServices'", TextView.class);
    holder.textDeposit = Utils.findRequiredViewAsType(view, R.id.text_deposit, "field 'textDeposit'", TextView.class);
  }

  @Override
  public void unbind() {
    UpcomingAppointmentFragmentAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the field already null and throws, so each binding can be released
    // only once.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Nulling each view field drops the holder's references to the row's widgets, so holder code
    // must not touch these views after unbind.
    holder.itemUpcomingserviceCentername = null;
    holder.aptHeader = null;
    holder.itemUpcomingserviceMore = null;
    holder.itemUpcomingserviceDate = null;
    holder.serviceListLl = null;
    holder.itemUpcomingserviceFormImage = null;
    holder.itemUpcomingserviceProceedArrow = null;
    holder.itemUpcomingserviceFormText = null;
    holder.itemUpcomingserviceFormFull = null;
    holder.selfCheckInBtn = null;
    holder.selfPayBtn = null;
    holder.itemUpcomingServiceFormTextFooter = null;
    holder.itemUpcomingserviceDirection = null;
    holder.itemUpcomingserviceCall = null;
    holder.lytDirectionCallLl = null;
    holder.upcomingApptCardView = null;
    holder.moreServices = null;
    holder.textDeposit = null;
  }
}
