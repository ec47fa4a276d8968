/*
 * Binds the five views of the OTP layout into a SignupOTPFragment: a message text, the code entry
 * field, the outer layout and the verify and resend buttons. No listeners are attached here, so
 * unbind only has to null the fields, and it succeeds once.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public final class SignupOTPFragment_ViewBinding implements Unbinder {
  private SignupOTPFragment target;

  /**
   * Each lookup is required. A missing id or a view of the wrong class throws with the quoted
   * field description, and any fields set before it stay set.
   */
  public SignupOTPFragment_ViewBinding(SignupOTPFragment target, View source) {
    this.target = target;

    target.tvForgotTextMessage = Utils.findRequiredViewAsType(source, R.id.forgot_txt_message, "field 'tvForgotTextMessage'", TextView.class);
    target.loginOtpEditTxt = Utils.findRequiredViewAsType(source, R.id.login_otp_txt_top, "field 'loginOtpEditTxt'", EditText.class);
    target.loginRlFull = Utils.findRequiredViewAsType(source, R.id.login_rl_full, "field 'loginRlFull'", RelativeLayout.class);
    target.login_otp_verify = Utils.findRequiredViewAsType(source, R.id.login_otp_verify, "field 'login_otp_verify'", Button.class);
    target.login_resend_Otp = Utils.findRequiredViewAsType(source, R.id.login_resend_Otp, "field 'login_resend_Otp'", Button.class);
  }

  /**
   * Clearing this.target first makes any second call throw IllegalStateException before it touches
   * the fragment.
   */
  @Override
  public void unbind() {
    SignupOTPFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvForgotTextMessage = null;
    target.loginOtpEditTxt = null;
    target.loginRlFull = null;
    target.login_otp_verify = null;
    target.login_resend_Otp = null;
  }
}
