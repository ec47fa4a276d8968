/*
 * Binds the views of CheckUserNameFragment by id and routes clicks on the start button and the
 * skip text to the fragment's single onClick method. The two clickable views are kept in fields so
 * that unbind() can remove their listeners. unbind() also nulls every bound field, and it may run
 * only once per binding.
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

public final class CheckUserNameFragment_ViewBinding implements Unbinder {
  private CheckUserNameFragment target;

  /**
   * Kept only so unbind() can remove the listener set in the constructor.
   */
  private View landingBtnStartView;

  private View landingSkipView;

  public CheckUserNameFragment_ViewBinding(final CheckUserNameFragment target, View source) {
    this.target = target;

    View view;
    target.signinLayoutPasswordTopimage = Utils.findRequiredViewAsType(source, R.id.signin_layout_password_topimage, "field 'signinLayoutPasswordTopimage'", ImageView.class);
    target.landingTopText = Utils.findRequiredViewAsType(source, R.id.landing_top_text, "field 'landingTopText'", TextView.class);
    target.landingAccountName = Utils.findRequiredViewAsType(source, R.id.landing_account_name, "field 'landingAccountName'", EditText.class);
    target.landingLayoutAccountName = Utils.findRequiredViewAsType(source, R.id.landing_layout_account_name, "field 'landingLayoutAccountName'", TextInputLayout.class);
    // The view is looked up once, cast for the field, stored, and given its listener, so the field
    // and the click source are the same object.
    view = Utils.findRequiredView(source, R.id.landing_btn_start, "field 'landingBtnStart' and method 'onClick'");
    target.landingBtnStart = Utils.castView(view, R.id.landing_btn_start, "field 'landingBtnStart'", Button.class);
    landingBtnStartView = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeated clicks before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views call the same onClick, which must tell them apart by view id.
        target.onClick(p0);
      }
    });
    target.landingLytFull = Utils.findRequiredViewAsType(source, R.id.landing_lyt_full, "field 'landingLytFull'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.landing_skip, "field 'landingSkipText' and method 'onClick'");
    target.landingSkipText = Utils.castView(view, R.id.landing_skip, "field 'landingSkipText'", TextView.class);
    landingSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckUserNameFragment target = this.target;
    // Throws if unbind() already ran, since target was set to null then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signinLayoutPasswordTopimage = null;
    target.landingTopText = null;
    target.landingAccountName = null;
    target.landingLayoutAccountName = null;
    target.landingBtnStart = null;
    target.landingLytFull = null;
    target.landingSkipText = null;

    // Removing listeners stops the views from keeping the fragment reachable through the anonymous
    // listeners.
    landingBtnStartView.setOnClickListener(null);
    landingBtnStartView = null;
    landingSkipView.setOnClickListener(null);
    landingSkipView = null;
  }
}
