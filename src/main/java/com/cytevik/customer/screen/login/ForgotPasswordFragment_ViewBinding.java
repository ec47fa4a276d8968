/*
 * Binds ForgotPasswordFragment's layout, inputs, labels and proceed button by id when constructed,
 * and sends proceed clicks to the fragment's onClick. unbind() nulls every bound field and
 * detaches the button's listener, and throws if called a second time.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  /**
   * Kept only so unbind() can detach the click listener from the proceed button.
   */
  private View btnProceedView;

  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.llParent = Utils.findRequiredViewAsType(source, R.id.forgotpwd_ll_parent, "field 'llParent'", LinearLayout.class);
    target.tvForgotTextMessage = Utils.findRequiredViewAsType(source, R.id.forgot_txt_message, "field 'tvForgotTextMessage'", TextView.class);
    // The button is found once as a plain view, then cast for the field, so the field and the
    // click source are the same object.
    view = Utils.findRequiredView(source, R.id.forgotpwd_btn_proceed, "field 'btnProceed' and method 'onClick'");
    target.btnProceed = Utils.castView(view, R.id.forgotpwd_btn_proceed, "field 'btnProceed'", Button.class);
    btnProceedView = view;
    // The debouncing listener filters out rapid repeated taps, so a double tap does not send two
    // password requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.forgotpwd_verification_code, "field 'etVerificationCode'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.forgotpwd_new_password, "field 'etNewPassword'", EditText.class);
    target.tInVerificationCode = Utils.findRequiredViewAsType(source, R.id.forgotpwd_tin_verification_code, "field 'tInVerificationCode'", TextInputLayout.class);
    target.tInNewPassword = Utils.findRequiredViewAsType(source, R.id.forgotpwd_tin_new_password, "field 'tInNewPassword'", TextInputLayout.class);
    target.tvScreenTitle = Utils.findRequiredViewAsType(source, R.id.forgotscreen_txt_top, "field 'tvScreenTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    // target becomes null after the first unbind(), so a second call throws here instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llParent = null;
    target.tvForgotTextMessage = null;
    target.btnProceed = null;
    target.etVerificationCode = null;
    target.etNewPassword = null;
    target.tInVerificationCode = null;
    target.tInNewPassword = null;
    target.tvScreenTitle = null;

    // Detaching the listener stops the button from keeping the fragment reachable after unbind.
    btnProceedView.setOnClickListener(null);
    btnProceedView = null;
  }
}
