/*
 * Binds the views in a ServicePagerFragment's layout to the fragment's fields when constructed
 * with the fragment and its root view. unbind nulls those same fields, so the fragment keeps no
 * view references after its view is gone. The constructor must run first. unbind may run only
 * once: a second call throws IllegalStateException because the stored target is already null.
 */
package com.cytevik.customer.screen.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cytevik.myhavensalon.R;

public class ServicePagerFragment_ViewBinding implements Unbinder {
  private ServicePagerFragment target;

  /**
   * Each lookup uses Utils.findRequiredViewAsType, which throws when source has no view with that
   * id or the view is of another type. The quoted field name goes into that error message. Ten
   * fields are set here, covering the tab bar, the pager, the cart controls and the single-center
   * labels.
   */
  public ServicePagerFragment_ViewBinding(ServicePagerFragment target, View source) {
    this.target = target;

    target.serviceSelectionTablayout = Utils.findRequiredViewAsType(source, R.id.service_selection_tablayout, "field 'serviceSelectionTablayout'", TabLayout.class);
    target.serviceSelectionViewpager = Utils.findRequiredViewAsType(source, R.id.service_selection_viewpager, "field 'serviceSelectionViewpager'", ViewPager.class);
    target.cardItemBtn = Utils.findRequiredViewAsType(source, R.id.card_item_btn, "field 'cardItemBtn'", TextView.class);
    target.opencart = Utils.findRequiredViewAsType(source, R.id.opencart, "field 'opencart'", RelativeLayout.class);
    target.doneBtnLyt = Utils.findRequiredViewAsType(source, R.id.done_btn_lyt, "field 'doneBtnLyt'", LinearLayout.class);
    target.rlSingleCenter = Utils
        .findRequiredViewAsType(source, R.id.single_center_rl_lyt, "field 'rlSingleCenter'",
            RelativeLayout.class);
    target.tvSingleCenterName = Utils
        .findRequiredViewAsType(source, R.id.single_center_name, "field 'tvSingleCenterName'",
            TextView.class);
      target.tvSingleCenterAddress = Utils.findRequiredViewAsType(source, R.id.single_center_address, "field 'tvSingleCenterAddress'", TextView.class);
      target.iconCartDone = Utils.findRequiredViewAsType(source, R.id.icon_cart_done, "field 'iconCartDone'", TextView.class);
      target.doneBtnTxt = Utils.findRequiredViewAsType(source, R.id.doneBtnTxt, "field 'doneBtnTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the binding mark itself spent before it clears the fragment's
    // fields.
    ServicePagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same ten fields set in the constructor are nulled here, so a field added there needs a
    // matching line here.
    target.serviceSelectionTablayout = null;
    target.serviceSelectionViewpager = null;
    target.cardItemBtn = null;
    target.opencart = null;
    target.doneBtnLyt = null;
    target.rlSingleCenter=null;
    target.tvSingleCenterName =null;
    target.tvSingleCenterAddress = null;
    target.iconCartDone = null;
    target.doneBtnTxt = null;
  }
}
