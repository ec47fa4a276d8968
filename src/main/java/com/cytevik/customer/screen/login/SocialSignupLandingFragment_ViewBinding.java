/*
 * Binds the views of SocialSignupLandingFragment by id from the given root view and clears them
 * again in unbind. Like every unbinder, it can be released once; a second unbind call throws
 * IllegalStateException.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public final class SocialSignupLandingFragment_ViewBinding implements Unbinder {
  private SocialSignupLandingFragment target;

  public SocialSignupLandingFragment_ViewBinding(SocialSignupLandingFragment target, View source) {
    this.target = target;

    // The binding goes by id, so loginParentRl takes the view with id landing_lyt_full. Any
    // missing id or wrong view type in the layout fails here.
    target.loginParentRl = Utils.findRequiredViewAsType(source, R.id.landing_lyt_full, "field 'loginParentRl'", RelativeLayout.class);
    target.googleSignupBtn = Utils.findRequiredViewAsType(source, R.id.g_sign_up_button, "field 'googleSignupBtn'", SignInButton.class);
    target.fbSignupBtn = Utils.findRequiredViewAsType(source, R.id.fb_signup_button, "field 'fbSignupBtn'", LoginButton.class);
    target.socialLayout = Utils.findRequiredViewAsType(source, R.id.socialLayout, "field 'socialLayout'", RelativeLayout.class);
    target.buttonSignup = Utils.findRequiredViewAsType(source, R.id.buttonSignup, "field 'buttonSignup'", Button.class);
    target.fbCustomButton = Utils.findRequiredViewAsType(source, R.id.fb_custom_button, "field 'fbCustomButton'", Button.class);
    target.gCustomButton = Utils.findRequiredViewAsType(source, R.id.g_custom_button, "field 'gCustomButton'", Button.class);
    target.signinText = Utils.findRequiredViewAsType(source, R.id.signinText, "field 'signinText'", TextView.class);
    target.frameFBLayout = Utils.findRequiredViewAsType(source, R.id.frameFBLayout, "field 'frameFBLayout'", FrameLayout.class);
    target.frameGoogleLayout = Utils.findRequiredViewAsType(source, R.id.frameGoogleLayout, "field 'frameGoogleLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SocialSignupLandingFragment target = this.target;
    // Throws on repeated unbind, because the target was already set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the fragment's hold on views from the destroyed layout.
    target.loginParentRl = null;
    target.googleSignupBtn = null;
    target.fbSignupBtn = null;
    target.socialLayout = null;
    target.buttonSignup = null;
    target.fbCustomButton = null;
    target.gCustomButton = null;
    target.signinText = null;
    target.frameFBLayout = null;
    target.frameGoogleLayout = null;
  }
}
