/*
 * Copies the views of the sign-up layout into fields of a SignUpPageFragment and sends taps on
 * five of them to the fragment's single onClick method. The constructor finds each view by
 * resource id inside the source view and writes it into the matching fragment field. For each
 * clickable view it also keeps its own reference, so the listener can be removed later. unbind
 * reverses this: it nulls every fragment field and detaches the five listeners. It can succeed
 * only once per instance, because the cleared target is what marks the bindings as released.
 */
package com.cytevik.customer.screen.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

public class SignUpPageFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private SignUpPageFragment target;

  /**
   * The five clickable views are held here only so unbind can remove their listeners. By then the
   * fragment's own fields have already been nulled, so these are the last handles to them.
   */
  private View signupBtnStartView;
  private View countryCodeView;
  private View signupDoblytView;
  private View signupDobView;
  private View birthdayDateView;

  /**
   * Every lookup is required. If an id is missing from source, or the view has the wrong class,
   * the library throws with the quoted description naming the field, so the layout and these
   * fields must stay in step. Lookups run in order, so a failure part way through leaves the
   * earlier fields already set on the fragment.
   */
  public SignUpPageFragment_ViewBinding(final SignUpPageFragment target, View source) {
    this.target = target;

    View view;
    target.signupAccountFirstName = Utils.findRequiredViewAsType(source, R.id.signup_account_first_name, "field 'signupAccountFirstName'", EditText.class);
    target.signupInputLayoutAccountName = Utils.findRequiredViewAsType(source, R.id.signup_input_layout_account_name, "field 'signupInputLayoutAccountName'", TextInputLayout.class);
    target.signupAccountEmail = Utils.findRequiredViewAsType(source, R.id.signup_account_email, "field 'signupAccountEmail'", EditText.class);
    target.inputLayoutAccountEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_account_email, "field 'inputLayoutAccountEmail'", TextInputLayout.class);
    target.signupRlGenderChkbox = Utils.findRequiredViewAsType(source, R.id.signup_rl_gender_chkbox, "field 'signupRlGenderChkbox'", RelativeLayout.class);
    target.signupAccountPhonenumber = Utils.findRequiredViewAsType(source, R.id.signup_account_phonenumber, "field 'signupAccountPhonenumber'", EditText.class);
    target.inputLayoutAccountPhonenumber = Utils.findRequiredViewAsType(source, R.id.input_layout_account_phonenumber, "field 'inputLayoutAccountPhonenumber'", TextInputLayout.class);
    target.signupAccountPassword = Utils.findRequiredViewAsType(source, R.id.signup_account_password, "field 'signupAccountPassword'", EditText.class);
    target.inputLayoutAccountPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_account_password, "field 'inputLayoutAccountPassword'", TextInputLayout.class);
    // The start button is first fetched as a plain View, so one reference serves both the typed
    // field and the listener. castView then checks that it really is a Button.
    view = Utils.findRequiredView(source, R.id.signup_btn_start, "field 'signupBtnStart' and method 'onClick'");
    target.signupBtnStart = Utils.castView(view, R.id.signup_btn_start, "field 'signupBtnStart'", Button.class);
    signupBtnStartView = view;
    // The debouncing listener drops rapid repeat taps and passes the tapped view to the fragment's
    // onClick. That one handler is shared by all five clickable views, so the view argument is all
    // it has to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.signupAccountNameLast = Utils.findRequiredViewAsType(source, R.id.signup_account_name_last, "field 'signupAccountNameLast'", EditText.class);
    target.signupInputLayoutAccountNameLast = Utils.findRequiredViewAsType(source, R.id.signup_input_layout_account_name_last, "field 'signupInputLayoutAccountNameLast'", TextInputLayout.class);
    // The country code view is an EditText, but it is also given a click listener that goes to the
    // same onClick handler as the start button.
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
    // Date of birth has three clickable views: this TextInputLayout, the signupDob EditText and
    // the birthday_date Button. Each forwards its taps to onClick.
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
    // The remaining views get no listener here. Any handling of the two marketing switches or of
    // these texts happens outside this class.
    target.countryflag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'countryflag'", ImageView.class);
    target.tvMarketingMobileText = Utils.findRequiredViewAsType(source, R.id.signup_tv_marketing_mobile, "field 'tvMarketingMobileText'", TextView.class);
    target.rlMarketingConcerns = Utils.findRequiredViewAsType(source, R.id.signup_rl_marketing_concerns, "field 'rlMarketingConcerns'", LinearLayout.class);
    target.signupSms = Utils.findRequiredViewAsType(source, R.id.signup_sms, "field 'signupSms'", TextView.class);
    target.signupEmailSwitch = Utils.findRequiredViewAsType(source, R.id.signup_switch_marketing_email, "field 'signupEmailSwitch'", Switch.class);
    target.signupSmsSwitch = Utils.findRequiredViewAsType(source, R.id.signup_switch_marketing_sms, "field 'signupSmsSwitch'", Switch.class);
    target.marketingConcernsText = Utils.findRequiredViewAsType(source, R.id.marketing_concern_text, "field 'marketingConcernsText'", TextView.class);
  }

  /**
   * A second call throws IllegalStateException. Clearing this.target before anything else is what
   * makes every later call fail that check.
   */
  @Override
  public void unbind() {
    SignUpPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are all null, so fragment code must not touch them
    // once unbind has run.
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

    // Each anonymous listener captured the final target, so it is removed here. Without this the
    // views would keep the fragment reachable through their listeners. These five fields are
    // non-null only when the constructor finished, and unbind relies on that.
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
