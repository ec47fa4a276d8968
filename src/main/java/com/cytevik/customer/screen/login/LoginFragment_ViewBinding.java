/*
 * Binds the login fragment's view fields to views found by id in the inflated layout, and clears
 * them again on unbind. The constructor fills every field, and findRequiredViewAsType throws,
 * naming the field, if a view is missing or of the wrong type. unbind works once; a second call
 * throws IllegalStateException.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Each lookup uses the same resource id as the fragment's BindView annotation, so the two must
   * change together.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.landingTopimage = Utils.findRequiredViewAsType(source, R.id.landing_topimage, "field 'landingTopimage'", ImageView.class);
    target.loginTopText = Utils.findRequiredViewAsType(source, R.id.login_top_text, "field 'loginTopText'", TextView.class);
    target.signinEmailid = Utils.findRequiredViewAsType(source, R.id.signin_emailid, "field 'signinEmailid'", EditText.class);
    target.signinEmailidLable =
        Utils.findRequiredViewAsType(source, R.id.signin_emailid_lable, "field 'signinEmailidLable'", TextInputLayout.class);
    target.signinAccountPassword =
        Utils.findRequiredViewAsType(source, R.id.signin_account_password, "field 'signinAccountPassword'", EditText.class);
    target.loginForgotPasswdTxt =
        Utils.findRequiredViewAsType(source, R.id.login_forgot_passwd_txt, "field 'loginForgotPasswdTxt'", TextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.loginParentRl = Utils.findRequiredViewAsType(source, R.id.login_parent_rl, "field 'loginParentRl'", RelativeLayout.class);
    target.signinLayoutPasswordLable =
        Utils.findRequiredViewAsType(source, R.id.signin_layout_password_lable, "field 'signinLayoutPasswordLable'",
            TextInputLayout.class);
    target.forgetPasswdTxt = Utils.findRequiredViewAsType(source, R.id.forget_passwd_txt, "field 'forgetPasswdTxt'", TextView.class);
  }

  /**
   * Clearing target first makes a repeated call fail at once. Nulling the fields drops the
   * fragment's references to views that are no longer in use.
   */
  @Override public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.landingTopimage = null;
    target.loginTopText = null;
    target.signinEmailid = null;
    target.signinEmailidLable = null;
    target.signinAccountPassword = null;
    target.loginForgotPasswdTxt = null;
    target.loginBtn = null;
    target.loginParentRl = null;
    target.signinLayoutPasswordLable = null;
    target.forgetPasswdTxt = null;
  }
}
