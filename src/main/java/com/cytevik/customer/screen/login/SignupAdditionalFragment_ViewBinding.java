/*
 * Binds the views of the additional sign-up layout into a SignupAdditionalFragment and routes taps
 * on five of them to the fragment's onClick. The bindings match those for SignUpPageFragment, plus
 * a toolbar and its title, a terms checkbox with its text, a password validation text, an outer
 * layout and a referral field with its input layout. The constructor fills the fragment fields and
 * keeps its own handles to the clickable views. unbind nulls every field it set and removes the
 * listeners, and it can succeed only once per instance. Any field added to the constructor needs a
 * matching null in unbind.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

public final class SignupAdditionalFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which marks the bindings as released and
   * makes a repeat call throw.
   */
  private SignupAdditionalFragment target;

  /**
   * The five clickable views kept only for unbind, which removes their listeners after the
   * fragment's fields are cleared.
   */
  private View signupBtnStartView;
  private View countryCodeView;
  private View signupDoblytView;
  private View signupDobView;
  private View birthdayDateView;

  /**
   * The target is declared final because the anonymous listeners below capture it. Each lookup is
   * required: a missing id, or a view of another class, throws using the quoted field description.
   * Because the lookups run in order, a failure leaves the earlier fields set.
   */
  public SignupAdditionalFragment_ViewBinding(final SignupAdditionalFragment target, View source) {
    this.target = target;

    View view;
    // The toolbar views and the terms checkbox exist only in this binding. The checkbox gets no
    // listener here, so its checked state is read or watched elsewhere.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.check_TC_PP = Utils.findRequiredViewAsType(source, R.id.check_TC_PP, "field 'check_TC_PP'", CheckBox.class);
    target.signupAccountFirstName = Utils.findRequiredViewAsType(source, R.id.signup_account_first_name, "field 'signupAccountFirstName'", EditText.class);
    target.signupInputLayoutAccountName = Utils.findRequiredViewAsType(source, R.id.signup_input_layout_account_name, "field 'signupInputLayoutAccountName'", TextInputLayout.class);
    target.signupAccountEmail = Utils.findRequiredViewAsType(source, R.id.signup_account_email, "field 'signupAccountEmail'", EditText.class);
    target.inputLayoutAccountEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_account_email, "field 'inputLayoutAccountEmail'", TextInputLayout.class);
    target.signupRlGenderChkbox = Utils.findRequiredViewAsType(source, R.id.signup_rl_gender_chkbox, "field 'signupRlGenderChkbox'", RelativeLayout.class);
    target.signupAccountPhonenumber = Utils.findRequiredViewAsType(source, R.id.signup_account_phonenumber, "field 'signupAccountPhonenumber'", EditText.class);
    target.inputLayoutAccountPhonenumber = Utils.findRequiredViewAsType(source, R.id.input_layout_account_phonenumber, "field 'inputLayoutAccountPhonenumber'", TextInputLayout.class);
    target.signupAccountPassword = Utils.findRequiredViewAsType(source, R.id.signup_account_password, "field 'signupAccountPassword'", EditText.class);
    target.inputLayoutAccountPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_account_password, "field 'inputLayoutAccountPassword'", TextInputLayout.class);
    // The start button is looked up once as a View and then cast, so the same reference can be
    // stored as the Button field and given the listener.
    view = Utils.findRequiredView(source, R.id.signup_btn_start, "field 'signupBtnStart' and method 'onClick'");
    target.signupBtnStart = Utils.castView(view, R.id.signup_btn_start, "field 'signupBtnStart'", Button.class);
    signupBtnStartView = view;
    // Repeat taps that come in quick succession are dropped, and the rest reach the fragment's
    // shared onClick with the tapped view. That view is the only thing onClick has to tell the
    // five sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.signupAccountNameLast = Utils.findRequiredViewAsType(source, R.id.signup_account_name_last, "field 'signupAccountNameLast'", EditText.class);
    target.signupInputLayoutAccountNameLast = Utils.findRequiredViewAsType(source, R.id.signup_input_layout_account_name_last, "field 'signupInputLayoutAccountNameLast'", TextInputLayout.class);
    // The country code EditText is clickable as well as editable, and its taps go to the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.signup_account_country_code, "field 'signupAccountCountryCode' and method 'onClick'");
    target.signupAccountCountryCode = Utils.castView(view, R.id.signup_account_country_code, "field 'signupAccountCountryCode'", EditText.class);
    countryCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.phoneLyt = Utils.findRequiredViewAsType(source, R.id.phone_lyt, "field 'phoneLyt'", LinearLayout.class);
    target.inputSignupAccountCountryCode = Utils.findRequiredViewAsType(source, R.id.input_signup_account_country_code, "field 'inputSignupAccountCountryCode'", TextInputLayout.class);
    target.signupFull = Utils.findRequiredViewAsType(source, R.id.signup_full, "field 'signupFull'", RelativeLayout.class);
    target.spinnerGender = Utils.findRequiredViewAsType(source, R.id.spinnerGender, "field 'spinnerGender'", Spinner.class);
    // The date of birth input layout, the signupDob EditText and the birthday_date Button each get
    // their own listener, and all three forward to onClick.
    view = Utils.findRequiredView(source, R.id.signup_Doblyt, "field 'signup_doblyt' and method 'onClick'");
    target.signup_doblyt = Utils.castView(view, R.id.signup_Doblyt, "field 'signup_doblyt'", TextInputLayout.class);
    signupDoblytView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_dob, "field 'signupDob' and method 'onClick'");
    target.signupDob = Utils.castView(view, R.id.signup_dob, "field 'signupDob'", EditText.class);
    signupDobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_date, "field 'birthday_date' and method 'onClick'");
    target.birthday_date = Utils.castView(view, R.id.birthday_date, "field 'birthday_date'", Button.class);
    birthdayDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, views are bound with no listener: the flag image, the marketing texts, the two
    // marketing switches and the fields added by this screen.
    target.countryflag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'countryflag'", ImageView.class);
    target.tvMarketingMobileText = Utils.findRequiredViewAsType(source, R.id.signup_tv_marketing_mobile, "field 'tvMarketingMobileText'", TextView.class);
    target.rlMarketingConcerns = Utils.findRequiredViewAsType(source, R.id.signup_rl_marketing_concerns, "field 'rlMarketingConcerns'", LinearLayout.class);
    target.signupSms = Utils.findRequiredViewAsType(source, R.id.signup_sms, "field 'signupSms'", TextView.class);
    target.signupEmailSwitch = Utils.findRequiredViewAsType(source, R.id.signup_switch_marketing_email, "field 'signupEmailSwitch'", Switch.class);
    target.signupSmsSwitch = Utils.findRequiredViewAsType(source, R.id.signup_switch_marketing_sms, "field 'signupSmsSwitch'", Switch.class);
    target.marketingConcernsText = Utils.findRequiredViewAsType(source, R.id.marketing_concern_text, "field 'marketingConcernsText'", TextView.class);
    // These five bindings exist only in this class. The layout must contain all five ids, or the
    // constructor throws before finishing.
    target.signupPasswordValidationText = Utils.findRequiredViewAsType(source, R.id.signup_tv_password_validation_text, "field 'signupPasswordValidationText'", TextView.class);
    target.checkBoxText = Utils.findRequiredViewAsType(source, R.id.cc_text, "field 'checkBoxText'", TextView.class);
    target.signupFullLyt = Utils.findRequiredViewAsType(source, R.id.signup_lyt_full, "field 'signupFullLyt'", RelativeLayout.class);
    // The referral EditText and its input layout are plain fields, with no click or text listener
    // set here.
    target.signupAccountReferral = Utils.findRequiredViewAsType(source, R.id.signup_account_referral, "field 'signupAccountReferral'", EditText.class);
    target.signupLayoutReferral = Utils.findRequiredViewAsType(source, R.id.signup_input_layout_referral, "field 'signupLayoutReferral'", TextInputLayout.class);
  }

  /**
   * Throws IllegalStateException if the bindings are already cleared. this.target is nulled first,
   * so only the first call gets past the check.
   */
  @Override
  public void unbind() {
    SignupAdditionalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled here, including the ones unique to this screen.
    // After this the fragment must not use its view fields.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.check_TC_PP = null;
    target.signupAccountFirstName = null;
    target.signupInputLayoutAccountName = null;
    target.signupAccountEmail = null;
    target.inputLayoutAccountEmail = null;
    target.signupRlGenderChkbox = null;
    target.signupAccountPhonenumber = null;
    target.inputLayoutAccountPhonenumber = null;
    target.signupAccountPassword = null;
    target.inputLayoutAccountPassword = null;
    target.signupBtnStart = null;
    target.signupAccountNameLast = null;
    target.signupInputLayoutAccountNameLast = null;
    target.signupAccountCountryCode = null;
    target.phoneLyt = null;
    target.inputSignupAccountCountryCode = null;
    target.signupFull = null;
    target.spinnerGender = null;
    target.signup_doblyt = null;
    target.signupDob = null;
    target.birthday_date = null;
    target.countryflag = null;
    target.tvMarketingMobileText = null;
    target.rlMarketingConcerns = null;
    target.signupSms = null;
    target.signupEmailSwitch = null;
    target.signupSmsSwitch = null;
    target.marketingConcernsText = null;
    target.signupPasswordValidationText = null;
    target.checkBoxText = null;
    target.signupFullLyt = null;
    target.signupAccountReferral = null;
    target.signupLayoutReferral = null;

    // The listeners hold the fragment through the captured target, so each is detached here so the
    // views no longer reference it. The handles are then dropped.
    signupBtnStartView.setOnClickListener(null);
    signupBtnStartView = null;
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
    signupDoblytView.setOnClickListener(null);
    signupDoblytView = null;
    signupDobView.setOnClickListener(null);
    signupDobView = null;
    birthdayDateView.setOnClickListener(null);
    birthdayDateView = null;
  }
}
