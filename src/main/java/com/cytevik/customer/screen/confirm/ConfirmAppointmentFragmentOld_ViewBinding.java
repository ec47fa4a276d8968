/*
 * Connects ConfirmAppointmentFragmentOld to its inflated layout. The constructor looks up each
 * required view by id and assigns it to the matching fragment field, failing if a view is absent
 * or of the wrong type. It also wires the home, add-to-calendar and directions views to the
 * fragment's onClick through debouncing listeners. unbind reverses all of this and may run only
 * once.
 */
package com.cytevik.customer.screen.confirm;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ConfirmAppointmentFragmentOld_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private ConfirmAppointmentFragmentOld target;

  /**
   * The click views are kept so that unbind can remove their listeners later.
   */
  private View btnHomeView;

  private View addToCalendarView;

  private View directionView;

  public ConfirmAppointmentFragmentOld_ViewBinding(final ConfirmAppointmentFragmentOld target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.lytCenterName = Utils.findRequiredViewAsType(source, R.id.lyt_center_name, "field 'lytCenterName'", TextView.class);
    target.lytCenterAddress = Utils.findRequiredViewAsType(source, R.id.lyt_center_address, "field 'lytCenterAddress'", TextView.class);
    target.lytCenterSeperator = Utils.findRequiredViewAsType(source, R.id.lyt_center_seperator, "field 'lytCenterSeperator'", TextView.class);
    target.lytCenterDate = Utils.findRequiredViewAsType(source, R.id.lyt_center_date, "field 'lytCenterDate'", TextView.class);
    target.lytCenterTime = Utils.findRequiredViewAsType(source, R.id.lyt_center_time, "field 'lytCenterTime'", TextView.class);
    target.appointmentsAt = Utils.findRequiredViewAsType(source, R.id.appointments_at, "field 'appointmentsAt'", TextView.class);
    target.confirmServiceRecyclerview = Utils.findRequiredViewAsType(source, R.id.confirm_service_recyclerview, "field 'confirmServiceRecyclerview'", RecyclerView.class);
    target.confirmServicePayTxt = Utils.findRequiredViewAsType(source, R.id.confirm_service_pay_txt, "field 'confirmServicePayTxt'", TextView.class);
    target.confirmServicePayPriceTxt = Utils.findRequiredViewAsType(source, R.id.confirm_service_pay_price_txt, "field 'confirmServicePayPriceTxt'", TextView.class);
    target.itemUpcomingserviceFormImage = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_image, "field 'itemUpcomingserviceFormImage'", ImageView.class);
    target.itemUpcomingserviceProceedArrow = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_proceed_arrow, "field 'itemUpcomingserviceProceedArrow'", ImageView.class);
    target.itemUpcomingserviceFormText = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_text, "field 'itemUpcomingserviceFormText'", TextView.class);
    target.itemUpcomingserviceFormFull = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_full, "field 'itemUpcomingserviceFormFull'", RelativeLayout.class);
    target.selfCheckinView = Utils.findRequiredViewAsType(source, R.id.selfCheckinView, "field 'selfCheckinView'", CardView.class);
    target.selfPayView = Utils.findRequiredViewAsType(source, R.id.selfPayView, "field 'selfPayView'", CardView.class);
    target.selfCheckinTxt = Utils.findRequiredViewAsType(source, R.id.selfCheckinText, "field 'selfCheckinTxt'", TextView.class);
    target.selfPayTxt = Utils.findRequiredViewAsType(source, R.id.selfPayText, "field 'selfPayTxt'", TextView.class);
    target.confirmTopHeaderTxt = Utils.findRequiredViewAsType(source, R.id.confirm_top_header, "field 'confirmTopHeaderTxt'", TextView.class);
    target.confirmationSuccessfulTxt = Utils.findRequiredViewAsType(source, R.id.confirmation_successful, "field 'confirmationSuccessfulTxt'", TextView.class);
    // Click targets are only looked up and wired, not stored on the fragment. Their error label
    // names the onClick method.
    view = Utils.findRequiredView(source, R.id.btn_home, "method 'onClick'");
    btnHomeView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not, for example,
    // start the calendar or home navigation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addtoCal_rl, "method 'onClick'");
    addToCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_direction_iv, "method 'onClick'");
    directionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the work, so any later call
    // hits the guard.
    ConfirmAppointmentFragmentOld target = this.target;
    // Calling unbind twice is a usage error and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lytCenterName = null;
    target.lytCenterAddress = null;
    target.lytCenterSeperator = null;
    target.lytCenterDate = null;
    target.lytCenterTime = null;
    target.appointmentsAt = null;
    target.confirmServiceRecyclerview = null;
    target.confirmServicePayTxt = null;
    target.confirmServicePayPriceTxt = null;
    target.itemUpcomingserviceFormImage = null;
    target.itemUpcomingserviceProceedArrow = null;
    target.itemUpcomingserviceFormText = null;
    target.itemUpcomingserviceFormFull = null;
    target.selfCheckinView = null;
    target.selfPayView = null;
    target.selfCheckinTxt = null;
    target.selfPayTxt = null;
    target.confirmTopHeaderTxt = null;
    target.confirmationSuccessfulTxt = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer hold it.
    btnHomeView.setOnClickListener(null);
    btnHomeView = null;
    addToCalendarView.setOnClickListener(null);
    addToCalendarView = null;
    directionView.setOnClickListener(null);
    directionView = null;
  }
}
