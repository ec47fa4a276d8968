/*
 * Binds the views of SocialLoginFragment and releases them again. The constructor looks up each
 * view by id in the given root and assigns it to the matching field of the fragment. unbind sets
 * the same fields back to null. A binding can be used once: unbind drops its target reference, so
 * a second call throws IllegalStateException.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public final class SocialLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and kept until unbind, where null marks the bindings as cleared.
   */
  private SocialLoginFragment target;

  public SocialLoginFragment_ViewBinding(SocialLoginFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is of another
    // type, and the quoted field description goes into that error. Every id below must therefore
    // exist in the fragment's layout.
    target.landingTopimage = Utils.findRequiredViewAsType(source, R.id.landing_topimage, "field 'landingTopimage'", ImageView.class);
    target.signinEmailid = Utils.findRequiredViewAsType(source, R.id.signin_emailid, "field 'signinEmailid'", EditText.class);
    target.signinEmailidLable = Utils.findRequiredViewAsType(source, R.id.signin_emailid_lable, "field 'signinEmailidLable'", TextInputLayout.class);
    target.signinAccountPassword = Utils.findRequiredViewAsType(source, R.id.signin_account_password, "field 'signinAccountPassword'", EditText.class);
    target.loginForgotPasswdTxt = Utils.findRequiredViewAsType(source, R.id.login_forgot_passwd_txt, "field 'loginForgotPasswdTxt'", TextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    // The custom Facebook and Google buttons are bound alongside the SDK sign-in buttons found at
    // g_sign_in_button and fb_login_button.
    target.fbCustomButton = Utils.findRequiredViewAsType(source, R.id.fb_custom_button, "field 'fbCustomButton'", Button.class);
    target.gCustomButton = Utils.findRequiredViewAsType(source, R.id.g_custom_button, "field 'gCustomButton'", Button.class);
    target.loginParentRl = Utils.findRequiredViewAsType(source, R.id.login_parent_rl, "field 'loginParentRl'", RelativeLayout.class);
    target.signinLayoutPasswordLable = Utils.findRequiredViewAsType(source, R.id.signin_layout_password_lable, "field 'signinLayoutPasswordLable'", TextInputLayout.class);
    target.googleSigninBtn = Utils.findRequiredViewAsType(source, R.id.g_sign_in_button, "field 'googleSigninBtn'", SignInButton.class);
    target.fbSigninBtn = Utils.findRequiredViewAsType(source, R.id.fb_login_button, "field 'fbSigninBtn'", LoginButton.class);
    target.signupText = Utils.findRequiredViewAsType(source, R.id.signupText, "field 'signupText'", TextView.class);
    target.socialLayout = Utils.findRequiredViewAsType(source, R.id.socialLayout, "field 'socialLayout'", RelativeLayout.class);
    target.loginTopText = Utils.findRequiredViewAsType(source, R.id.login_top_text, "field 'loginTopText'", TextView.class);
    target.frameFBLayout = Utils.findRequiredViewAsType(source, R.id.frameFBLayout, "field 'frameFBLayout'", FrameLayout.class);
    target.frameGoogleLayout = Utils.findRequiredViewAsType(source, R.id.frameGoogleLayout, "field 'frameGoogleLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SocialLoginFragment target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a fragment that may
    // already hold new views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // points to the fragment.
    this.target = null;

    // Nulling each bound field means the fragment no longer holds views from a destroyed layout.
    target.landingTopimage = null;
    target.signinEmailid = null;
    target.signinEmailidLable = null;
    target.signinAccountPassword = null;
    target.loginForgotPasswdTxt = null;
    target.loginBtn = null;
    target.fbCustomButton = null;
    target.gCustomButton = null;
    target.loginParentRl = null;
    target.signinLayoutPasswordLable = null;
    target.googleSigninBtn = null;
    target.fbSigninBtn = null;
    target.signupText = null;
    target.socialLayout = null;
    target.loginTopText = null;
    target.frameFBLayout = null;
    target.frameGoogleLayout = null;
  }
}
