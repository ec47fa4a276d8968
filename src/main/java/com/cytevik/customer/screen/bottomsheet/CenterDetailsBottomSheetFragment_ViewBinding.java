/*
 * Wires the bottom sheet fragment's layout to its fields and click handling using Butter Knife.
 * The constructor looks up each view by id inside the fragment's root view, casts it to the
 * field's declared type and stores it on the fragment. Ten of those views also get a debouncing
 * click listener that forwards the tapped view to the fragment's single onClick method. Each
 * clicked view is also kept in a field of this binding, so unbind can later detach the listeners
 * and drop every reference the binding put on the fragment. The constructor must run before the
 * fragment reads its view fields, and unbind may run only once.
 */
package com.cytevik.customer.screen.bottomsheet;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterDetailsBottomSheetFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private CenterDetailsBottomSheetFragment target;

  /**
   * Untyped references to each view that received a click listener, held so unbind can remove the
   * listeners; llCenterDetailsFavView is the one with no matching field on the fragment.
   */
  private View centerDistanceTxtView;

  private View moreSlotsView;

  private View preferredTherapistView;

  private View showOthersView;

  private View anyTherapistView;

  private View anyRightArrowView;

  private View favView;

  private View suggestedAddonView;

  private View findSlotView;

  private View llCenterDetailsFavView;

  /**
   * source is the root view the lookups search. Every lookup is required, so a layout lacking one
   * of these ids, or holding a view of another class under it, makes construction throw an
   * exception naming the field from the description string rather than leaving a null field.
   */
  public CenterDetailsBottomSheetFragment_ViewBinding(final CenterDetailsBottomSheetFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view: it is first found as a plain View, then cast into the
    // fragment's field, and the same untyped instance is remembered for unbinding.
    View view;
    target.centerServiceName = Utils.findRequiredViewAsType(source, R.id.center_service_name, "field 'centerServiceName'", TextView.class);
    target.centerServiceAddress = Utils.findRequiredViewAsType(source, R.id.center_service_address, "field 'centerServiceAddress'", TextView.class);
    // The description names both the field and the method because this one view serves both
    // bindings, so a lookup failure reports both.
    view = Utils.findRequiredView(source, R.id.center_distance_txt, "field 'centerDistanceTxt' and method 'onClick'");
    target.centerDistanceTxt = Utils.castView(view, R.id.center_distance_txt, "field 'centerDistanceTxt'", TextView.class);
    centerDistanceTxtView = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners and re-enables
    // it on the next main-thread pass, so two quick taps, even on two different views here,
    // deliver a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor passes the clicked view unchanged, so the fragment
        // has to tell the sources apart by the view's id.
        target.onClick(p0);
      }
    });
    target.centerSelectTherapistTxt = Utils.findRequiredViewAsType(source, R.id.center_select_therapist_txt, "field 'centerSelectTherapistTxt'", TextView.class);
    target.tvSuggestedAddon = Utils.findRequiredViewAsType(source, R.id.tv_suggested_addon, "field 'tvSuggestedAddon'", TextView.class);
    target.centerTimeLytProgressbar = Utils.findRequiredViewAsType(source, R.id.center_time_lyt_progressbar, "field 'centerTimeLytProgressbar'", ProgressBar.class);
    target.centerTimeslotRv = Utils.findRequiredViewAsType(source, R.id.center_timeslot_rv, "field 'centerTimeslotRv'", RecyclerView.class);
    target.centerPickerFullLl = Utils.findRequiredViewAsType(source, R.id.bottonsheet_center_picker_full_ll, "field 'centerPickerFullLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_find_more_slots, "field 'moreSlots' and method 'onClick'");
    target.moreSlots = Utils.castView(view, R.id.tv_find_more_slots, "field 'moreSlots'", TextView.class);
    moreSlotsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_preferred_therapist, "field 'rlPreferredTherapist' and method 'onClick'");
    target.rlPreferredTherapist = Utils.castView(view, R.id.rl_preferred_therapist, "field 'rlPreferredTherapist'", RelativeLayout.class);
    preferredTherapistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.center_show_others, "field 'tvShowOthers' and method 'onClick'");
    target.tvShowOthers = Utils.castView(view, R.id.center_show_others, "field 'tvShowOthers'", TextView.class);
    showOthersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.centerLable = Utils.findRequiredViewAsType(source, R.id.center_lable, "field 'centerLable'", TextView.class);
    target.itemCenterpickerLyt = Utils.findRequiredViewAsType(source, R.id.item_centerpicker_lyt, "field 'itemCenterpickerLyt'", LinearLayout.class);
    target.ivPreferredTherapist = Utils.findRequiredViewAsType(source, R.id.iv_preferred_therapist, "field 'ivPreferredTherapist'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.center_any_therapist_txt, "field 'centerAnyTherapistTxt' and method 'onClick'");
    target.centerAnyTherapistTxt = Utils.castView(view, R.id.center_any_therapist_txt, "field 'centerAnyTherapistTxt'", TextView.class);
    anyTherapistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_any_right_arrow, "field 'ivAnyRightArrow' and method 'onClick'");
    target.ivAnyRightArrow = Utils.castView(view, R.id.iv_any_right_arrow, "field 'ivAnyRightArrow'", ImageView.class);
    anyRightArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.centerTimeLyt = Utils.findRequiredViewAsType(source, R.id.center_time_lyt, "field 'centerTimeLyt'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.center_details_fav, "field 'ibCenterFav' and method 'onClick'");
    target.ibCenterFav = Utils.castView(view, R.id.center_details_fav, "field 'ibCenterFav'", ImageButton.class);
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_suggested_addon, "field 'rlSuggestedAddon' and method 'onClick'");
    target.rlSuggestedAddon = Utils.castView(view, R.id.rl_suggested_addon, "field 'rlSuggestedAddon'", RelativeLayout.class);
    suggestedAddonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCenterAutoPayUnavailable = Utils.findRequiredViewAsType(source, R.id.center_auto_pay_not_available, "field 'tvCenterAutoPayUnavailable'", TextView.class);
    view = Utils.findRequiredView(source, R.id.center_find_slot_txt, "field 'tvCenterFindSlot' and method 'onClick'");
    target.tvCenterFindSlot = Utils.castView(view, R.id.center_find_slot_txt, "field 'tvCenterFindSlot'", TextView.class);
    findSlotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'bannerLayout'", RelativeLayout.class);
    target.bannerTitle = Utils.findRequiredViewAsType(source, R.id.banner_title, "field 'bannerTitle'", TextView.class);
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.banner_img, "field 'bannerImage'", ImageView.class);
    target.bannerInfo = Utils.findRequiredViewAsType(source, R.id.banner_info, "field 'bannerInfo'", TextView.class);
    target.nextAvailableTimeTxt = Utils.findRequiredViewAsType(source, R.id.next_available_time_text, "field 'nextAvailableTimeTxt'", TextView.class);
    // This container binds only the click method; no fragment field receives it, so its reference
    // lives solely in llCenterDetailsFavView.
    view = Utils.findRequiredView(source, R.id.ll_center_details_fav, "method 'onClick'");
    llCenterDetailsFavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CenterDetailsBottomSheetFragment target = this.target;
    // Bindings are single-use: the first call clears target, so any later call throws
    // IllegalStateException instead of touching a fragment it no longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below, so even if a later step throws, the binding already counts
    // as unbound.
    this.target = null;

    // Nulling each view field lets the fragment outlive its view hierarchy without holding the
    // views; code reading these fields after unbind sees null.
    target.centerServiceName = null;
    target.centerServiceAddress = null;
    target.centerDistanceTxt = null;
    target.centerSelectTherapistTxt = null;
    target.tvSuggestedAddon = null;
    target.centerTimeLytProgressbar = null;
    target.centerTimeslotRv = null;
    target.centerPickerFullLl = null;
    target.moreSlots = null;
    target.rlPreferredTherapist = null;
    target.tvShowOthers = null;
    target.centerLable = null;
    target.itemCenterpickerLyt = null;
    target.ivPreferredTherapist = null;
    target.centerAnyTherapistTxt = null;
    target.ivAnyRightArrow = null;
    target.centerTimeLyt = null;
    target.ibCenterFav = null;
    target.rlSuggestedAddon = null;
    target.tvCenterAutoPayUnavailable = null;
    target.tvCenterFindSlot = null;
    target.bannerLayout = null;
    target.bannerTitle = null;
    target.bannerImage = null;
    target.bannerInfo = null;
    target.nextAvailableTimeTxt = null;

    // Listeners are removed as well as references because each listener captures target, and a
    // view still holding one would keep the fragment reachable from the view tree.
    centerDistanceTxtView.setOnClickListener(null);
    centerDistanceTxtView = null;
    moreSlotsView.setOnClickListener(null);
    moreSlotsView = null;
    preferredTherapistView.setOnClickListener(null);
    preferredTherapistView = null;
    showOthersView.setOnClickListener(null);
    showOthersView = null;
    anyTherapistView.setOnClickListener(null);
    anyTherapistView = null;
    anyRightArrowView.setOnClickListener(null);
    anyRightArrowView = null;
    favView.setOnClickListener(null);
    favView = null;
    suggestedAddonView.setOnClickListener(null);
    suggestedAddonView = null;
    findSlotView.setOnClickListener(null);
    findSlotView = null;
    llCenterDetailsFavView.setOnClickListener(null);
    llCenterDetailsFavView = null;
  }
}
