/*
 * Stores views from the quick-book fragment's layout in the fragment's fields. Clicks on the
 * modify-services icon, the more-slots text and the find-slot text all go to the fragment's single
 * onClick, which receives the clicked view. Those three views are also kept in this object's
 * fields. That lets unbind detach their listeners after it has nulled the fragment's references.
 * Construct once, then call unbind at most once.
 */
package com.cytevik.customer.screen.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QuickBookFragment_ViewBinding implements Unbinder {
  private QuickBookFragment target;

  /**
   * Kept here so unbind can still reach this view to remove its listener after the fragment's own
   * field is nulled.
   */
  private View modifyServicesView;

  private View moreSlotsView;

  private View findSlotView;

  public QuickBookFragment_ViewBinding(final QuickBookFragment target, View source) {
    this.target = target;

    // Holds each clickable view between lookup, cast and listener setup, and is reused for all
    // three.
    View view;
    target.quickbookServicenameTxt = Utils.findRequiredViewAsType(source, R.id.quickbook_servicename_txt, "field 'quickbookServicenameTxt'", TextView.class);
    target.quickbookTherapistTxt = Utils.findRequiredViewAsType(source, R.id.quickbook_therapist_txt, "field 'quickbookTherapistTxt'", TextView.class);
    target.quickbookCentername = Utils.findRequiredViewAsType(source, R.id.quickbook_centername, "field 'quickbookCentername'", TextView.class);
    // Lookup and cast are split so the untyped view can be saved and given a listener. The
    // description names both the field and the method, so a missing id reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.quickbook_modifyservices, "field 'quickbookModifyservices' and method 'onClick'");
    target.quickbookModifyservices = Utils.castView(view, R.id.quickbook_modifyservices, "field 'quickbookModifyservices'", ImageView.class);
    modifyServicesView = view;
    // The debouncing listener drops clicks that come in quick succession, so onClick runs once for
    // a burst of taps. The target is final so this anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.quicktimeslotRecyclerview = Utils.findRequiredViewAsType(source, R.id.quicktimeslot_recyclerview, "field 'quicktimeslotRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.quickbook_more_slots_text, "field 'quickbookMoreTimeSlots' and method 'onClick'");
    target.quickbookMoreTimeSlots = Utils.castView(view, R.id.quickbook_more_slots_text, "field 'quickbookMoreTimeSlots'", TextView.class);
    moreSlotsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.quicktimeslotLytProgressbar = Utils.findRequiredViewAsType(source, R.id.quicktimeslot_lyt_progressbar, "field 'quicktimeslotLytProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.quicktimeslot_find_slot_txt, "field 'quicktimeslotFindSlotTxt' and method 'onClick'");
    target.quicktimeslotFindSlotTxt = Utils.castView(view, R.id.quicktimeslot_find_slot_txt, "field 'quicktimeslotFindSlotTxt'", TextView.class);
    findSlotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Every lookup is required: an id missing from the inflated layout throws during construction,
    // so the layout and this list must change together.
    target.quickbookFull = Utils.findRequiredViewAsType(source, R.id.quickbook_full, "field 'quickbookFull'", CardView.class);
    target.addonsTV = Utils.findRequiredViewAsType(source, R.id.quickbook_addons_names_txt, "field 'addonsTV'", TextView.class);
    target.addonsLabel = Utils.findRequiredViewAsType(source, R.id.quickbook_addon_label_txt, "field 'addonsLabel'", TextView.class);
    target.moreServicesTv = Utils.findRequiredViewAsType(source, R.id.quickbook_more_services, "field 'moreServicesTv'", TextView.class);
    target.slotsLyt = Utils.findRequiredViewAsType(source, R.id.slots_lyt, "field 'slotsLyt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuickBookFragment target = this.target;
    // Fails on a repeated unbind instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quickbookServicenameTxt = null;
    target.quickbookTherapistTxt = null;
    target.quickbookCentername = null;
    target.quickbookModifyservices = null;
    target.quicktimeslotRecyclerview = null;
    target.quickbookMoreTimeSlots = null;
    target.quicktimeslotLytProgressbar = null;
    target.quicktimeslotFindSlotTxt = null;
    target.quickbookFull = null;
    target.addonsTV = null;
    target.addonsLabel = null;
    target.moreServicesTv = null;
    target.slotsLyt = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment. Otherwise a later
    // tap would call onClick on a fragment whose view fields are now null.
    modifyServicesView.setOnClickListener(null);
    modifyServicesView = null;
    moreSlotsView.setOnClickListener(null);
    moreSlotsView = null;
    findSlotView.setOnClickListener(null);
    findSlotView = null;
  }
}
