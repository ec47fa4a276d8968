/*
 * Binds LandingFragment's annotated fields to the views in its inflated layout and routes
 * start-button and skip clicks to LandingFragment.onClick. The constructor does all lookups at
 * once, and unbind reverses them by clearing the fields and removing the click listeners.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

// Generated code from Butter Knife. Do not modify!
public class LandingFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the bindings as cleared.
   */
  private LandingFragment target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View viewLandingBtnStart;

  private View viewLandingSkip;

  public LandingFragment_ViewBinding(final LandingFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException when the id is missing from the layout or
    // the view is not of the given type, and the quoted description is used in that message.
    target.signinLayoutPasswordTopimage = Utils.findRequiredViewAsType(source, R.id.signin_layout_password_topimage, "field 'signinLayoutPasswordTopimage'", ImageView.class);
    target.landingTopText = Utils.findRequiredViewAsType(source, R.id.landing_top_text, "field 'landingTopText'", TextView.class);
    target.landingAccountName = Utils.findRequiredViewAsType(source, R.id.landing_account_name, "field 'landingAccountName'", EditText.class);
    target.landingLayoutAccountName = Utils.findRequiredViewAsType(source, R.id.landing_layout_account_name, "field 'landingLayoutAccountName'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.landing_btn_start, "field 'landingBtnStart' and method 'onClick'");
    target.landingBtnStart = Utils.castView(view, R.id.landing_btn_start, "field 'landingBtnStart'", Button.class);
    viewLandingBtnStart = view;
    // The debouncing listener drops further clicks that come before the first one is handled, so a
    // double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.landingLytFull = Utils.findRequiredViewAsType(source, R.id.landing_lyt_full, "field 'landingLytFull'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.landing_skip, "field 'landingSkipText' and method 'onClick'");
    target.landingSkipText = Utils.castView(view, R.id.landing_skip, "field 'landingSkipText'", TextView.class);
    viewLandingSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LandingFragment target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signinLayoutPasswordTopimage = null;
    target.landingTopText = null;
    target.landingAccountName = null;
    target.landingLayoutAccountName = null;
    target.landingBtnStart = null;
    target.landingLytFull = null;
    target.landingSkipText = null;

    // Removing the listeners stops the views from holding callbacks into the fragment after
    // unbind.
    viewLandingBtnStart.setOnClickListener(null);
    viewLandingBtnStart = null;
    viewLandingSkip.setOnClickListener(null);
    viewLandingSkip = null;
  }
}
