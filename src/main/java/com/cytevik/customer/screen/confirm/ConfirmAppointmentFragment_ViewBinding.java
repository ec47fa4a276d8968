/*
 * Connects a ConfirmAppointmentFragment to its inflated layout. The constructor looks up each view
 * by id, assigns it to the fragment's field with a checked type, and wires three clickable views
 * to the fragment's onClick. unbind reverses this by clearing every field and detaching the
 * listeners, and it may run only once per binding. The fragment's view fields are therefore valid
 * only between construction of this binding and its unbind.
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

import pl.droidsonroids.gif.GifImageView;

public class ConfirmAppointmentFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ConfirmAppointmentFragment target;

  /**
   * The three clickable views are kept only so that unbind can remove their listeners.
   */
  private View addToCalendarView;

  private View btnHomeView;

  private View directionView;

  /**
   * source is the root searched for every id; each target field is overwritten whatever it held
   * before.
   */
  public ConfirmAppointmentFragment_ViewBinding(final ConfirmAppointmentFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field when the id is missing from the
    // layout or the view has another type, so a layout change fails here rather than later with a
    // null.
    target.confirmServicePayTxt = Utils.findRequiredViewAsType(source, R.id.confirm_service_pay_txt, "field 'confirmServicePayTxt'", TextView.class);
    target.confirmServicePayPriceTxt = Utils.findRequiredViewAsType(source, R.id.confirm_service_pay_price_txt, "field 'confirmServicePayPriceTxt'", TextView.class);
    target.confirmationSuccessfulTxt = Utils.findRequiredViewAsType(source, R.id.confirmation_successful, "field 'confirmationSuccessfulTxt'", TextView.class);
    target.appointmentsAt = Utils.findRequiredViewAsType(source, R.id.appointments_at, "field 'appointmentsAt'", TextView.class);
    target.confirmServiceRecyclerview = Utils.findRequiredViewAsType(source, R.id.confirm_service_recyclerview, "field 'confirmServiceRecyclerview'", RecyclerView.class);
    target.depositLayout = Utils.findRequiredViewAsType(source, R.id.deposit_layout, "field 'depositLayout'", RelativeLayout.class);
    target.textDepositPaidCenter = Utils.findRequiredViewAsType(source, R.id.text_deposit_paid_center, "field 'textDepositPaidCenter'", TextView.class);
    target.textDepositPaidNow = Utils.findRequiredViewAsType(source, R.id.text_deposit_paid_now, "field 'textDepositPaidNow'", TextView.class);
    target.textDepositNowAmount = Utils.findRequiredViewAsType(source, R.id.text_deposit_now_amount, "field 'textDepositNowAmount'", TextView.class);
    target.textDepositCenterAmount = Utils.findRequiredViewAsType(source, R.id.text_deposit_center_amount, "field 'textDepositCenterAmount'", TextView.class);
    target.selfCheckinView = Utils.findRequiredViewAsType(source, R.id.selfCheckinView, "field 'selfCheckinView'", CardView.class);
    target.selfPayView = Utils.findRequiredViewAsType(source, R.id.selfPayView, "field 'selfPayView'", CardView.class);
    target.selfCheckinTxt = Utils.findRequiredViewAsType(source, R.id.selfCheckinText, "field 'selfCheckinTxt'", TextView.class);
    target.lytCenterName = Utils.findRequiredViewAsType(source, R.id.lyt_center_name, "field 'lytCenterName'", TextView.class);
    target.lytCenterDate = Utils.findRequiredViewAsType(source, R.id.lyt_center_date, "field 'lytCenterDate'", TextView.class);
    target.lytCenterAddress = Utils.findRequiredViewAsType(source, R.id.lyt_center_address, "field 'lytCenterAddress'", TextView.class);
    target.selfPayTxt = Utils.findRequiredViewAsType(source, R.id.selfPayText, "field 'selfPayTxt'", TextView.class);
    target.itemUpcomingserviceFormFull = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_full, "field 'itemUpcomingserviceFormFull'", RelativeLayout.class);
    target.itemUpcomingserviceFormImage = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_image, "field 'itemUpcomingserviceFormImage'", ImageView.class);
    target.itemUpcomingserviceProceedArrow = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_proceed_arrow, "field 'itemUpcomingserviceProceedArrow'", ImageView.class);
    target.itemUpcomingserviceFormText = Utils.findRequiredViewAsType(source, R.id.item_upcomingservice_form_text, "field 'itemUpcomingserviceFormText'", TextView.class);
    target.checkMark = Utils.findRequiredViewAsType(source, R.id.check_mark, "field 'checkMark'", GifImageView.class);
    // The description string goes into that exception's message when the view is missing.
    view = Utils.findRequiredView(source, R.id.addtoCal_rl, "method 'onClick'");
    addToCalendarView = view;
    // A DebouncingOnClickListener ignores clicks that arrive before the previous debounced click's
    // reset has run on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views call the same onClick with the tapped view, so the fragment has to tell
        // them apart from that view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_home, "method 'onClick'");
    btnHomeView = view;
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
    ConfirmAppointmentFragment target = this.target;
    // Calling unbind a second time fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the destroyed views while the
    // fragment object lives on.
    target.confirmServicePayTxt = null;
    target.confirmServicePayPriceTxt = null;
    target.confirmationSuccessfulTxt = null;
    target.appointmentsAt = null;
    target.confirmServiceRecyclerview = null;
    target.depositLayout = null;
    target.textDepositPaidCenter = null;
    target.textDepositPaidNow = null;
    target.textDepositNowAmount = null;
    target.textDepositCenterAmount = null;
    target.selfCheckinView = null;
    target.selfPayView = null;
    target.selfCheckinTxt = null;
    target.lytCenterName = null;
    target.lytCenterDate = null;
    target.lytCenterAddress = null;
    target.selfPayTxt = null;
    target.itemUpcomingserviceFormFull = null;
    target.itemUpcomingserviceFormImage = null;
    target.itemUpcomingserviceProceedArrow = null;
    target.itemUpcomingserviceFormText = null;
    target.checkMark = null;

    // Removing the listeners drops the views' references to the fragment, which the anonymous
    // listeners hold through target.
    addToCalendarView.setOnClickListener(null);
    addToCalendarView = null;
    btnHomeView.setOnClickListener(null);
    btnHomeView = null;
    directionView.setOnClickListener(null);
    directionView = null;
  }
}
