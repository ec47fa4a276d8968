/*
 * Collects the extra profile fields a new guest must supply after verification or social sign-in,
 * checks them and hands them to SignUpViewModel for registration. onCreateView binds views and
 * reads the arguments written by newInstance. setupHints then prefills contact fields, picks a
 * country, and configures the gender, marketing and birthday controls from the settings held in
 * AppSession. The start button or the Go key in the password field runs submitSignup, which copies
 * field text into members and calls registerGuest only if validateForm passes. The view model's
 * LiveData drives the host's loading indicator and feeds processRegisterResponse, which either
 * stores credentials and opens the login screen or reports the failure.
 */
package com.cytevik.customer.screen.login

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.textfield.TextInputLayout
import com.cytevik.customer.common.BaseActivity
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.LoadingListener2
import com.cytevik.customer.models.appointment.Country
import com.cytevik.customer.models.appointment.IsValidEmailResponse
import com.cytevik.customer.models.enums.Gender
import com.cytevik.customer.models.login.RegisterGuestResponse
import com.cytevik.customer.models.setting.GuestSetting
import com.cytevik.customer.screen.account.CountryPickerActvity
import com.cytevik.customer.screen.common.DatePickerFragment
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppConstants
import com.cytevik.customer.utils.AppSession as AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.CountryUtils
import com.cytevik.customer.utils.DateUtils2
import com.cytevik.customer.utils.EmailValidator
import com.cytevik.customer.utils.ErrorParser
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.adapters.GenderSpinnerAdapter
import com.cytevik.myhavensalon.R

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

/**
 * Implements click, spinner, editor-action and loading callbacks itself, so the Butter Knife click
 * binding, the gender spinner and the password field's Go key all route back into this fragment.
 */
class SignupAdditionalFragment : BaseFragment(), android.view.View.OnClickListener,
  AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, LoadingListener2 {
  @BindView(R.id.signup_account_email)
  lateinit var signupAccountEmail: EditText

  @BindView(R.id.inputLayoutAccountPassword)
  lateinit var inputLayoutAccountPassword: TextInputLayout

  @BindView(R.id.signup_account_password)
  lateinit var signupAccountPassword: EditText

  @BindView(R.id.inputLayoutAccountPhonenumber)
  lateinit var inputLayoutAccountPhonenumber: TextInputLayout

  @BindView(R.id.signup_account_phonenumber)
  lateinit var signupAccountPhonenumber: EditText

  @BindView(R.id.signup_btn_start)
  lateinit var signupBtnStart: Button

  @BindView(R.id.inputSignupAccountCountryCode)
  lateinit var inputSignupAccountCountryCode: TextInputLayout

  @BindView(R.id.signup_account_country_code)
  lateinit var signupAccountCountryCode: EditText
  /**
   * Hosting activity, cast in onAttach; every loading change in this fragment is forwarded to it,
   * so the activity must implement LoadingListener2 or the cast throws a ClassCastException.
   */
  private var callback: LoadingListener2? = null
  /**
   * Created in onViewCreated, so it is still null while onCreateView runs; submitSignup and
   * unobserveViewModel rely on it being set by then.
   */
  private var viewModel: SignUpViewModel? = null
  /**
   * Snapshots of the form fields taken in submitSignup; validateForm reads these members rather
   * than the views.
   */
  private var firstName: String? = null
  private var lastName: String? = null
  /**
   * Starts as the stored email_id preference from readArguments, is overwritten with the typed
   * email at submit, and is saved back to preferences on a successful registration.
   */
  private var email: String? = null
  private var phoneNumber: String? = null
  private var password: String? = null
  /**
   * Shared by every navigation method, each of which begins a fresh transaction before using it,
   * since a committed FragmentTransaction cannot be committed again.
   */
  private var transaction: FragmentTransaction? = null
  /**
   * Set to the country with id 225 in readArguments and possibly replaced by the detected country
   * in setupHints. setupInputListeners reads it before setupHints runs, so the phone formatter
   * uses the initial country.
   */
  private var selectedCountry: Country? = null
  /**
   * Passed from the arguments into the registration map unchanged, as is otp.
   */
  private var verificationId: String? = null
  private var otp: String? = null

  @BindView(R.id.toolbar)
  lateinit var toolbar: Toolbar

  @BindView(R.id.toolbar_title)
  lateinit var toolbarTitle: TextView
  /**
   * Gender value picked in the spinner; stays 0 until onItemSelected runs.
   */
  private var genderValue = 0
  /**
   * Raw date-picker values, with dobMonth zero-based as DatePickerDialog delivers it;
   * validateForm's age check uses these and not the text of signupDob.
   */
  private var dobYear = 0
  private var dobMonth = 0
  private var dobDay = 0
  @BindView(R.id.spinnerGender)
  lateinit var spinnerGender: Spinner

  @BindView(R.id.marketing_concerns_text)
  lateinit var marketingConcernsText: TextView
  private val logTag = "SignupAdditionFragment"

  @BindView(R.id.signup_account_NameLast)
  lateinit var signupAccountNameLast: EditText

  @BindView(R.id.signup_Input_Layout_Account_NameLast)
  lateinit var signupInputLayoutAccountNameLast: TextInputLayout

  @BindView(R.id.tvMarketingMobileText)
  lateinit var tvMarketingMobileText : TextView

  @BindView(R.id.sign_up_switch)
  lateinit var signupSmsSwitch: Switch

  @BindView(R.id.sign_up_sms)
  lateinit var signupSms: TextView

  @BindView(R.id.sign_up_email)
  lateinit var signupEmailSwitch: Switch

  @BindView(R.id.signup_Input_Layout_Account_Referral)
  lateinit var signupLayoutReferral: TextInputLayout

  @BindView(R.id.signup_account_Referral)
  lateinit var signupAccountReferral: EditText

  @BindView(R.id.signup_account_country_flag)
  lateinit var countryflag: ImageView

  @BindView(R.id.signup_dob)
  lateinit var signupDob: EditText

  /**
   * Initialised to empty, but readArguments overwrites them with whatever the arguments hold,
   * which is null for a key that is absent.
   */
  private var centerId: String? = ""
  private var socialUserId: String? = ""
  private var socialAccessToken: String? = ""
  private var socialFirstName: String? = ""
  private var socialLastName: String? = ""
  private var referralCode: String? = ""

  @BindView(R.id.signup_input_layout_account_firstname)
  lateinit var signupInputLayoutAccountName: TextInputLayout

  @BindView(R.id.signup_account_firstname)
  lateinit var signupAccountFirstName: EditText
  /**
   * -1 until readArguments runs. 0 is the password sign-up path, where the password is shown and
   * required; values above 0 hide the password field, and processRegisterResponse logs 1 and 2 as
   * separate social registrations.
   */
  private var loginType = -1
  /**
   * Country id sent to registerGuest; replaced from selectedCountry in setupHints and from the
   * picker result in onActivityResult.
   */
  private var countryId = 225

  @BindView(R.id.checkBoxText)
  lateinit var checkBoxText: TextView

  @BindView(R.id.check_TC_PP)
  lateinit var check_TC_PP: CheckBox
  /**
   * Mirrors the terms checkbox; the start button is enabled only while this is true.
   */
  private var termsAccepted = false

  @BindView(R.id.signup_full)
  lateinit var signupFull: RelativeLayout

  @BindView(R.id.reg_gender_chkbox)
  lateinit var signupRlGenderChkbox: RelativeLayout

  @BindView(R.id.phone_lyt)
  lateinit var phoneLyt: LinearLayout

  @BindView(R.id.signup_Input_Layout_Account_Email)
  lateinit var inputLayoutAccountEmail: TextInputLayout

  @BindView(R.id.SignupDOB_lyt)
  lateinit var signup_doblyt: TextInputLayout

  @BindView(R.id.signup_Doblyt)
  lateinit var birthday_date: Button

  @BindView(R.id.signup_password_validation_text)
  lateinit var signupPasswordValidationText: TextView

  @BindView(R.id.rlMarketingConcerns)
  lateinit var rlMarketingConcerns: LinearLayout

  /**
   * Created with the fragment and never updated, so openDatePicker opens at that moment's date
   * rather than at the last picked birthday.
   */
  private val calendar = Calendar.getInstance()
  /**
   * Values typed on the earlier screen; used for prefilling only when no email preference is
   * stored.
   */
  private var emailOrMobileEntered: String? = null
  private var passwordEntered: String? = null

  @BindView(R.id.signup_full_lyt)
  lateinit var signupFullLyt : RelativeLayout

  /**
   * Stores the picked date and shows it in signupDob, adding one to the month only for the display
   * string. Example: 5 March 1990 arrives as (1990, 2, 5), becomes "5-3-1990", and is converted
   * from d-M-yyyy to MMM d, yyyy, giving "Mar 5, 1990" in an English locale.
   */
  private val dateSetListener: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
    dobYear = year
    dobMonth = monthOfYear
    dobDay = dayOfMonth
    val createdOn = monthOfYear + 1
    val d =
      dayOfMonth.toString() + "-" + createdOn + "-" + year
    val from =
      DateUtils2.convertDateFormat(d, "d-M-yyyy", "MMM d, yyyy")
    signupDob.setText(from)
  }

  /**
   * Runs before onCreateView, so callback is in place before any loading state is forwarded.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    callback = context as LoadingListener2
  }

  /**
   * Order matters here. Views must be bound before anything touches them. readArguments must run
   * before setupInputListeners and setupHints, because both read loginType, email and
   * selectedCountry set there.
   */
  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment__signup_additional, container, false)
    ButterKnife.bind(this, view)

    // For one specific app id, the toolbar background is cleared and both root layouts get a
    // horizontal gradient; every other build keeps the layout's backgrounds.
    if (resources.getString(R.string.appId).equals("com.cytevik.massageheights",true)) {
      toolbar.setBackground(null)
      signupFullLyt.setBackground(AppUtils.createHorizontalGradient())
      signupFull.setBackground(AppUtils.createHorizontalGradient())
    }
    (activity as BaseActivity?)?.setSupportActionBar(toolbar)
    // Up and home icons are enabled only if the host activity ended up with a support action bar.
    if ((activity as BaseActivity?)?.supportActionBar != null) {
      (activity as BaseActivity?)!!.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
    if ((activity as BaseActivity?)?.supportActionBar != null) {
      (activity as BaseActivity?)!!.supportActionBar!!.setDisplayShowHomeEnabled(true)
    }
    toolbarTitle.text = getString(R.string.sign_up)
    // Only prepared here; each navigation method begins its own transaction before committing.
    if (fragmentManager != null) {
      transaction = fragmentManager!!.beginTransaction()
    }
    check_TC_PP.visibility = View.VISIBLE
    checkBoxText.visibility = View.VISIBLE

    // Makes two phrases inside the checkbox label clickable. Each opens PrivacyTermsFragment, with
    // 0 for terms of use and 1 for the privacy policy, but only when the matching text from the
    // session's JSON model is non-blank after trimming; otherwise the tap does nothing.
    setClickableLinks(checkBoxText,
      Pair(getString(R.string.tnc_autopay_label), View.OnClickListener {
        val jsonDataModel = AppSession.getInstance().jsonDateModel
        val termsOfUsePolicy = jsonDataModel.termsOfUsePolicy
        val content = termsOfUsePolicy?.trim()
        if (!TextUtils.isEmpty(content)) {
          showPrivacyTerms(0)
        }
       }),
      Pair(
        getString(R.string.privecy_polocy), View.OnClickListener {
        val jsonDataModel = AppSession.getInstance().jsonDateModel
        val privacyPolicy = jsonDataModel.privacyPolicy
        val content = privacyPolicy?.trim()
        if (!TextUtils.isEmpty(content)) {
          showPrivacyTerms(1)
        }
      }))

    // Uses a click listener, so only user taps update termsAccepted and the button.
    check_TC_PP.setOnClickListener {
      termsAccepted = check_TC_PP.isChecked
      setSignupButtonEnabled(termsAccepted)
    }
    // Applies the initial false state, so the button starts disabled at half opacity.
    setSignupButtonEnabled(termsAccepted)
    toolbar.setNavigationOnClickListener {
      if (activity != null) {
        requireActivity().onBackPressed()
      }
    }
    readArguments()
    setupInputListeners()
    setupHints()
    return view
  }

  /**
   * Logs the sign-up screen analytics event with empty parameters each time it is called, then
   * returns false.
   */
  override fun getTrackScreen(): Boolean {
    val params: HashMap<String, String> =HashMap<String, String>()
    AnalyticsHelper.logEvent("sign-up-screen", params)
    return false
  }

  /**
   * The disabled state is shown by half opacity as well as by isEnabled, so both are changed
   * together.
   */
  private fun setSignupButtonEnabled(c: Boolean) {
    if (c) {
      signupBtnStart!!.isEnabled = true
      signupBtnStart!!.alpha = 1.0f
    } else {
      signupBtnStart!!.isEnabled = false
      signupBtnStart!!.alpha = .5f
    }
  }

  /**
   * Replaces the container's content with PrivacyTermsFragment and adds the change to the back
   * stack, so back returns to this screen. i selects the document: 0 for terms, 1 for privacy.
   */
  private fun showPrivacyTerms(i: Int) {
    transaction = fragmentManager!!.beginTransaction()
    transaction!!.setCustomAnimations(
      R.anim.slide_from_right,
      R.anim.slide_to_left,
      R.anim.slide_from_right,
      R.anim.slide_to_left
    )
    val fragment = PrivacyTermsFragment.newInstance(i)
    transaction!!.replace(R.id.container, fragment!!, "signup_page_fragment")
    transaction!!.addToBackStack("signup_page_fragment")
    transaction!!.commit()
  }

  /**
   * The view model is scoped to this fragment, while its observers are bound to viewLifecycleOwner
   * and therefore to the current view.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel = ViewModelProviders.of(this).get(SignUpViewModel::class.java)
    observeViewModel()
  }

  /**
   * An errorLiveData value of true shows a generic snackbar, loadingLiveData is forwarded to the
   * host's loading indicator, and each non-null register response goes to processRegisterResponse.
   * Null values are ignored in all three cases.
   */
  private fun observeViewModel() {
    val errorObserver =
      Observer { aBoolean: Boolean? ->
        if (aBoolean != null && aBoolean) {
          AppUtils.showSnackBar(signupFull, getString(R.string.something_wrong))
        }
      }
    val progressObserver =
      Observer { aBoolean: Boolean? -> if (aBoolean != null) callback!!.setLoading(aBoolean) }
    val signupResponseObserver: Observer<RegisterGuestResponse> =
      Observer<RegisterGuestResponse> { response: RegisterGuestResponse? ->
        if (response != null) {
          processRegisterResponse(response)
        }
      }
    viewModel?.registerResponseLiveData?.observe(viewLifecycleOwner, signupResponseObserver)
    viewModel?.errorLiveData?.observe(viewLifecycleOwner, errorObserver)
    viewModel?.loadingLiveData?.observe(viewLifecycleOwner, progressObserver)
  }

  /**
   * Reads the keys written by newInstance. With no arguments, centerId becomes empty, the other
   * strings null and loginType 0. email comes from the email_id preference rather than from the
   * arguments, and is empty if none was saved.
   */
  private fun readArguments() {
    centerId = if (arguments != null) arguments!!.getString("center_id") else ""
    verificationId = arguments?.getString("verification_id")
    otp = arguments?.getString("otp")
    loginType = arguments?.getInt("login_type") ?: 0
    socialUserId = arguments?.getString("social_userid")
    socialAccessToken = arguments?.getString("social_access_token")
    socialFirstName = arguments?.getString("social_first_name")
    socialLastName = arguments?.getString("social_last_name")
    email = PrefsManager.getInstance().getString("email_id","")
    selectedCountry = CountryUtils.getCountryById(225)
    emailOrMobileEntered = arguments?.getString("email_or_mobile_entered")
    passwordEntered = arguments?.getString("password_entered")

    // Social sign-ups (loginType above 0) hide the password field and its rules text; validateForm
    // likewise checks the password only when loginType is 0.
    if(loginType > 0){
      inputLayoutAccountPassword.visibility = View.GONE
      signupPasswordValidationText.visibility = View.GONE
    } else {
      inputLayoutAccountPassword.visibility = View.VISIBLE
      signupPasswordValidationText.visibility = View.VISIBLE
    }

    // Prefills the names from the social profile; a null value leaves the field empty.
    signupAccountFirstName.setText(socialFirstName)
    signupAccountNameLast.setText(socialLastName)
  }

  /**
   * PhoneNumberFormattingTextWatcher formats digits as they are typed for the ISO country code it
   * was built with. It is built once here, so later country changes do not alter the formatting.
   */
  private fun setupInputListeners() {
    val formattingTextWatcher = PhoneNumberFormattingTextWatcher(selectedCountry?.code)
    signupAccountPhonenumber.addTextChangedListener(
      formattingTextWatcher
    )

    spinnerGender.onItemSelectedListener = this
    signupAccountPassword.setOnEditorActionListener(this)
  }

  /**
   * Appends the mandatory marker to six input hints, then prefills contacts and sets up country,
   * gender and referral fields. It is meant to run once per inflated view, since each call appends
   * the marker again.
   */
  private fun setupHints() {

    signupInputLayoutAccountName.hint = signupInputLayoutAccountName.hint.toString() + " " + getString(R.string.redmandatory)

    signupInputLayoutAccountNameLast.hint = signupInputLayoutAccountNameLast.hint.toString() + " " + getString(R.string.redmandatory)

    inputLayoutAccountEmail.hint = inputLayoutAccountEmail.hint.toString() + " " + getString(R.string.redmandatory)

    inputLayoutAccountPassword.hint = inputLayoutAccountPassword.hint.toString() + " " + getString(R.string.redmandatory)

    inputLayoutAccountPhonenumber.hint = inputLayoutAccountPhonenumber.hint.toString() + " " + getString(R.string.redmandatory)

    signup_doblyt.hint = signup_doblyt.hint.toString() + " " + getString(R.string.redmandatory)

    // With no stored email, the values typed earlier are prefilled, including the password; with a
    // stored email, only that email is used and the password stays empty.
    if (TextUtils.isEmpty(email)) {
      prefillContact(emailOrMobileEntered)
      signupAccountPassword.setText(passwordEntered)
    } else {
      prefillContact(email)
    }
    // A recognised detected code replaces the country from readArguments; an unrecognised one
    // leaves it in place.
    if (CountryUtils.getCountryByCode(detectCountryCode()) != null) {
      selectedCountry = CountryUtils.getCountryByCode(detectCountryCode())
    }
    if (selectedCountry != null) {
      countryId = selectedCountry!!.id
    }
    // Shows the dialing code with a leading plus, e.g. "+44" for a phoneCode of 44. flag is read
    // after loadFlagByCode and applied only when non-null.
    signupAccountCountryCode.setText("+" + selectedCountry?.phoneCode)
    selectedCountry?.loadFlagByCode(activity)
    val flag = selectedCountry?.flag
    if (flag != null) {
      countryflag.setImageResource(flag)
    }
    val jsonDataModel = AppSession.getInstance().jsonDateModel
    // Visibility of the gender row comes from the session JSON model; the spinner is filled either
    // way.
    signupRlGenderChkbox.visibility = if(jsonDataModel.enableGuestGenderSelection) View.VISIBLE else View.GONE
    setupGenderSpinner()
    updateReferralVisibility()
  }

  /**
   * Returns a lowercase two-letter country code. It tries the SIM country first, then the
   * organisation's country from the catalog model, then the default_country_english_code string,
   * skipping codes of any other length. Example: a SIM ISO of "GB" yields "gb"; an empty SIM ISO
   * falls through to the organisation code.
   */
  private fun detectCountryCode(): String {
    val tm = (context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
    if (tm != null) {
      val countryCodeFromSim = tm.simCountryIso
      if (countryCodeFromSim != null &&
        countryCodeFromSim.length == 2
      ) {
        return countryCodeFromSim.lowercase(Locale.getDefault())
      }
    }
    val model = AppSession.getInstance().organisationCatalogResModel
    if (model != null && model.organization != null && model.organization.country != null && model.organization.country.code != null) {
      val code = model.organization.country.code
      if (code.length == 2) {
        return code.lowercase(Locale.getDefault())
      }
    }
    return getString(R.string.default_country_english_code)
  }

  /**
   * Branches on the login label. Mobile mode puts the value in the phone field, and email mode
   * puts it in the email field. The combined mode asks the server whether the value is an email
   * and then places it through applyContactValue. A non-empty prefilled phone stays editable only
   * when skipOTP is true.
   */
  private fun prefillContact(detectedContact: String?) {
    if (LabelProvider.getLoginLabel().equals(resources.getString(R.string.mobile), ignoreCase = true)) {
      // Mobile Mode
      signupAccountPhonenumber.setText(detectedContact)
      if (TextUtils.isEmpty(detectedContact)) {
        // mobile not detected
        signupAccountPhonenumber.setEnabled(true)
      } else {
        val jsonDataModel = AppSession.getInstance().jsonDateModel
        signupAccountPhonenumber.isEnabled = jsonDataModel.skipOTP
      }
      signupAccountEmail.setEnabled(true)
      setupEmailFocusValidation()
    } else if (LabelProvider.getLoginLabel().equals(resources.getString(R.string.email), ignoreCase = true)) {
      // Email Mode
      signupAccountEmail.setText(detectedContact)

      // Password sign-up ties email editing to skipOTP even when the value is empty; social
      // sign-ups allow editing only when nothing was prefilled.
      if(loginType == 0){
        val jsonDataModel = AppSession.getInstance().jsonDateModel
        signupAccountEmail.isEnabled = jsonDataModel.skipOTP
      } else{
        signupAccountEmail.setEnabled(TextUtils.isEmpty(detectedContact))
      }
      signupAccountPhonenumber.setEnabled(true)
      // Focus validation is attached only when the email field can be edited.
      if (signupAccountEmail.isEnabled) {
        setupEmailFocusValidation()
      }
    } else {
      // Email / Mobile Mode
      signupAccountEmail.setEnabled(TextUtils.isEmpty(detectedContact))
      if (signupAccountEmail.isEnabled) {
        setupEmailFocusValidation()
      }
      // Asynchronous check: the loading indicator stays on until either callback runs, and on a
      // request failure the value is placed in neither field.
      if (!TextUtils.isEmpty(detectedContact)) {
        setLoading(true)
        EmailValidator.validateEmail(
          detectedContact,
          object : EmailValidator.EmailValidationCallback {
            public override fun onResponse(response: IsValidEmailResponse) {
              setLoading(false)
              applyContactValue(response.isSuccess, detectedContact)
              val params: HashMap<String, String> =
                HashMap<String, String>()
              params["From"] = "signup"
              // The analytics event includes the rejected value itself only on failure.
              if (response.isSuccess) {
                params["status"] = "success"
              } else {
                params["status"] = "failure"
                params["email"] = detectedContact!!
              }
              AnalyticsHelper.logEvent(AnalyticsEvents.EmailEvents.emailValidation, params)
            }

            public override fun onFailure(error: Throwable) {
              setLoading(false)
            }
          })
      }
    }
  }

  /**
   * Routes the detected value to the email field when the server accepted it as an email, and to
   * the phone field otherwise, using the same locking rules as prefillContact's email and mobile
   * branches. The other field is left editable, and email focus validation is attached when the
   * value went to the phone field.
   */
  private fun applyContactValue(isValidEmail: Boolean, detectedContact: String?) {
    if (isValidEmail) {
      signupAccountEmail.setText(detectedContact)
      if(loginType == 0){
        val jsonDataModel = AppSession.getInstance().jsonDateModel
        signupAccountEmail.isEnabled = jsonDataModel.skipOTP
      } else{
        signupAccountEmail.setEnabled(TextUtils.isEmpty(detectedContact))
      }
      signupAccountPhonenumber.setEnabled(true)
    } else {
      signupAccountPhonenumber.setText(detectedContact)
      if (TextUtils.isEmpty(detectedContact)) {
        // mobile not detected
        signupAccountPhonenumber.setEnabled(true)
      } else {
        val jsonDataModel = AppSession.getInstance().jsonDateModel
        signupAccountPhonenumber.isEnabled = jsonDataModel.skipOTP
      }
      signupAccountEmail.setEnabled(true)
      setupEmailFocusValidation()
    }
  }

  /**
   * Validates the email whenever the field loses focus. A blank field gets the email error at
   * once. Otherwise the server check runs: it clears the error first and sets it again if the
   * response carries an error message or is not a success.
   */
  private fun setupEmailFocusValidation() {
    signupAccountEmail.onFocusChangeListener =
      View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
        if (!hasFocus) {
          // validate email
          if (!TextUtils.isEmpty(signupAccountEmail!!.text.toString().trim())) {
            setLoading(true)
            EmailValidator.validateEmail(
              signupAccountEmail!!.text.toString().trim(),
              object : EmailValidator.EmailValidationCallback {
                public override fun onResponse(response: IsValidEmailResponse) {
                  inputLayoutAccountEmail!!.error = null
                  setLoading(false)
                  // An error object in the response takes priority and skips the analytics event.
                  if (response.error?.message != null) {
                    inputLayoutAccountEmail!!.error = String.format(getString(R.string.enter_username), getString(R.string.email_id))
                  } else {
                    val params: HashMap<String, String> =HashMap<String, String>()
                    params["From"] = "signup"
                    if (!response.isSuccess) {
                      inputLayoutAccountEmail!!.error = String.format(getString(R.string.enter_username), getString(R.string.email_id))
                      params["status"] = "failure"
                      params["email"] = signupAccountEmail!!.text.toString()
                    } else {
                      params["status"] = "success"
                    }
                    AnalyticsHelper.logEvent(AnalyticsEvents.EmailEvents.emailValidation, params)
                  }
                }

                // A failure whose parsed status equals EMAIL_VALIDATION_ERROR_CODE shows the
                // server's message; any other failure shows the generic email error. The activity
                // check avoids reading resources after the fragment has detached during the
                // request.
                public override fun onFailure(error: Throwable) {
                  setLoading(false)
                  val parsedError = ErrorParser.parse(error)
                  if (activity != null) {
                    if (parsedError?.statusCode == AppConstants.EMAIL_VALIDATION_ERROR_CODE) {
                      inputLayoutAccountEmail!!.error = parsedError.message
                    } else {
                      inputLayoutAccountEmail!!.error = activity?.getString(R.string.enter_username)?.let {
                        activity?.getString(R.string.email_id)?.let { it1 ->
                          String.format(it,
                            it1
                          )
                        }
                      }
                    }
                  }
                }
              })
          } else {
            // error
            if (activity != null) {
              inputLayoutAccountEmail!!.error = activity?.getString(R.string.enter_username)?.let {
                activity?.getString(R.string.email_id)?.let { it1 ->
                  String.format(it,
                    it1
                  )
                }
              }
            }
          }
        }
      }
  }

  /**
   * Shows the referral field only when referrals are enabled; a hidden field still submits its
   * text, normally empty, as the referral code.
   */
  private fun updateReferralVisibility() {
    if (AppUtils.isReferralsEnabled()) {
      signupLayoutReferral!!.visibility = View.VISIBLE
      signupAccountReferral!!.visibility = View.VISIBLE
    } else {
      signupLayoutReferral!!.visibility = View.GONE
      signupAccountReferral!!.visibility = View.GONE
    }
  }

  /**
   * Builds the spinner from the gender string array, plus the other-gender label when the
   * organisation setting enables it. onItemSelected maps positions to Gender values, so the array
   * order must match that mapping. Also runs the marketing setup and decides whether the birthday
   * fields are visible.
   */
  private fun setupGenderSpinner() {
    val genderStringList = ArrayList(resources.getStringArray(R.array.gender).toList())
    if (AppSession.getInstance().organizationCatalogSettingsResponse != null) {
      if (AppSession.getInstance().organizationCatalogSettingsResponse.guest.enableOtherGender != null && AppSession.getInstance().organizationCatalogSettingsResponse.guest.enableOtherGender) {
        genderStringList.add(LabelProvider.getOtherGenderLabel())
      }
    }
    val genderAdapter =
      GenderSpinnerAdapter(activity, genderStringList, 16, true)

    spinnerGender.adapter = genderAdapter
    setupMarketingTexts()
    setupMarketingSwitches()

    // The birthday fields are hidden when minors may create profiles and shown when they may not;
    // with no setting, they keep the layout's visibility.
    if (AppSession.getInstance()
        .organizationCatalogSettingsResponse != null && AppSession.getInstance()
        .organizationCatalogSettingsResponse.guest.allowMinorToCreateProfile != null
    ) {
      signup_doblyt.visibility =
        if (AppSession.getInstance().organizationCatalogSettingsResponse != null && AppSession.getInstance().organizationCatalogSettingsResponse.guest.allowMinorToCreateProfile) View.GONE else View.VISIBLE
      birthday_date.visibility =
        if (AppSession.getInstance().organizationCatalogSettingsResponse != null && AppSession.getInstance().organizationCatalogSettingsResponse.guest.allowMinorToCreateProfile) View.GONE else View.VISIBLE
    }
  }

  /**
   * The SMS switch and its label are shown only when the guest setting enables SMS marketing
   * visibility. Each switch is pre-checked when the matching send-to-new-guest setting is true,
   * and otherwise keeps its layout default. The email switch's visibility is not changed here.
   */
  private fun setupMarketingSwitches() {
    var guest: GuestSetting? = null
    if (AppSession.getInstance().organizationCatalogSettingsResponse != null) {
      guest = AppSession.getInstance().organizationCatalogSettingsResponse.guest
    }
    if (guest != null && guest.enableVisibilityForSmsMarketingCommunication != null && guest.enableVisibilityForSmsMarketingCommunication) {
      signupSmsSwitch!!.visibility = View.VISIBLE
      signupSms!!.visibility = View.VISIBLE
    } else {
      signupSmsSwitch!!.visibility = View.GONE
      signupSms!!.visibility = View.GONE
    }
    if (guest != null && guest.sendMarketingSmsToNewGuest != null && guest.sendMarketingSmsToNewGuest) {
      signupSmsSwitch!!.isChecked = true
    }
    if (guest != null && guest.sendMarketingEmailToNewGuest != null && guest.sendMarketingEmailToNewGuest) {
      signupEmailSwitch!!.isChecked = true
    }
  }

  /**
   * Shows the session's phone sub-text when it is non-blank. The marketing text is rendered as
   * HTML with clickable links when the session provides one; if the view is still empty
   * afterwards, the bundled marketing_concern_text string is used.
   */
  private fun setupMarketingTexts() {
    if (!TextUtils.isEmpty(AppSession.getInstance().jsonDateModel.phoneSubText?.trim())) {
      tvMarketingMobileText!!.visibility = View.VISIBLE
      tvMarketingMobileText!!.text = AppSession.getInstance().jsonDateModel.phoneSubText
    }

    if (!TextUtils.isEmpty(AppSession.getInstance().jsonDateModel.marketingConcernText?.trim())) {
      val body: String = AppSession.getInstance().jsonDateModel.marketingConcernText.trim()
      marketingConcernsText!!.text = Html.fromHtml(AppUtils.wrapHtml(body))
      marketingConcernsText!!.movementMethod = LinkMovementMethod.getInstance()
    }
    if (TextUtils.isEmpty(marketingConcernsText!!.text)) {
      marketingConcernsText!!.text = getString(R.string.marketing_concern_text)
    }
  }

  /**
   * Butter Knife binds these ids to onClick. Three ids open the same date picker. The start button
   * validates and submits, then hides the keyboard. The country code field starts the picker with
   * request code 133, which onActivityResult matches.
   */
  @OnClick(
    R.id.signup_btn_start,
    R.id.signup_account_country_code,
    R.id.signup_dob,
    R.id.signup_Doblyt,
    R.id.birthday_date
  )
  override fun onClick(v: View) {
    when (v.id) {
      R.id.signup_dob, R.id.signup_Doblyt, R.id.birthday_date -> openDatePicker()
      R.id.signup_btn_start -> {
        submitSignup()
        AppUtils.hideKeyboard(activity)
      }
      R.id.signup_account_country_code -> startActivityForResult(
        Intent(
          activity,
          CountryPickerActvity::class.java
        ), 133
      )
    }
  }

  /**
   * Copies the form into members, then validates; only a valid form builds the map for
   * registerGuest. Email and birthday are trimmed; names and password are not. normalizeNumber
   * strips formatting, e.g. "(555) 123-4567" becomes "5551234567".
   */
  private fun submitSignup() {
    firstName = signupAccountFirstName!!.text.toString()
    lastName = signupAccountNameLast!!.text.toString()
    email = signupAccountEmail!!.text.toString().trim()
    phoneNumber =
      PhoneNumberUtils.normalizeNumber(signupAccountPhonenumber!!.text.toString())
    password = signupAccountPassword!!.text.toString()
    referralCode = signupAccountReferral!!.text.toString()
    if (validateForm()) {
      val accountParams: HashMap<String, String> = HashMap()
      accountParams[SignUpViewModel.KEY_VERIFICATION_ID] = verificationId!!
      accountParams[SignUpViewModel.KEY_OTP] = otp!!
      accountParams[SignUpViewModel.KEY_EMAIL] = email!!
      accountParams[SignUpViewModel.KEY_FIRST_NAME] = firstName!!
      accountParams[SignUpViewModel.KEY_LAST_NAME] = lastName!!
      accountParams[SignUpViewModel.KEY_PHONE] = phoneNumber!!
      accountParams[SignUpViewModel.KEY_PASSWORD] =
        password!!
      // The birthday is sent as its displayed text, e.g. "Mar 5, 1990", not as dobYear, dobMonth
      // and dobDay.
      accountParams[SignUpViewModel.KEY_SIGN_UP_DOB] =
        signupDob.text.toString().trim()
      accountParams[SignUpViewModel.KEY_CENTER_ID] =
        centerId!!
      // loginType is sent as a string, e.g. "0".
      accountParams[SignUpViewModel.KEY_LOGIN_TYPE] = "" + loginType
      accountParams[SignUpViewModel.KEY_SOCIAL_LOGIN_USERID] =
        socialUserId!!
      accountParams[SignUpViewModel.KEY_SOCIAL_LOGIN_USERTOKEN] =
        socialAccessToken!!
      accountParams[SignUpViewModel.KEY_REFERRAL_CODE] =
        referralCode!!
      // Gender, country id and both marketing switch states are passed as separate arguments
      // rather than in the map.
      viewModel!!.registerGuest(
        accountParams,
        genderValue,
        countryId,
        signupEmailSwitch.isChecked,
        signupSmsSwitch!!.isChecked
      )
    }
  }

  /**
   * Checks fields in a fixed order and returns at the first failure, so one error shows per
   * attempt. The order is first name, last name, phone, password presence for password sign-up,
   * birthday rules, password strength, then email. Errors on five input layouts are cleared first;
   * the email error sits on the EditText itself and is not cleared here.
   */
  private fun validateForm(): Boolean {
    var formValid = true
    signupInputLayoutAccountName!!.error = null
    signupInputLayoutAccountNameLast!!.error = null
    inputLayoutAccountPhonenumber!!.error = null
    inputLayoutAccountPassword!!.error = null
    signup_doblyt!!.error = null
    if (TextUtils.isEmpty(firstName)) {
      formValid = false
      signupInputLayoutAccountName!!.error = String.format(getString(R.string.enter_username), getString(R.string.first_name))
      return formValid
    } else if (TextUtils.isEmpty(lastName)) {
      formValid = false
      signupInputLayoutAccountNameLast!!.error = String.format(getString(R.string.enter_username), getString(R.string.last_name))
      return formValid
    } else if (TextUtils.isEmpty(phoneNumber) || phoneNumber!!.length < 6 || !Patterns.PHONE.matcher(phoneNumber)
        .matches()
    ) {
      formValid = false
      inputLayoutAccountPhonenumber!!.error = String.format(getString(R.string.enter_username), getString(R.string.enter_your_phonenumber))
      return formValid
    } else if (loginType == 0 && TextUtils.isEmpty(password)) {
      formValid = false
      inputLayoutAccountPassword!!.error =
        getString(R.string.enter_valid_password)
      return formValid
    }
    // The birthday is required and age-checked only when the organisation explicitly forbids
    // minors; a null setting skips both checks. The age check compares the picker's stored day,
    // month and year against the organisation's minorAge.
    if (AppSession.getInstance()
        .organizationCatalogSettingsResponse != null && AppSession.getInstance()
        .organizationCatalogSettingsResponse.guest != null && AppSession.getInstance()
        .organizationCatalogSettingsResponse.guest.allowMinorToCreateProfile != null &&
      !AppSession.getInstance()
        .organizationCatalogSettingsResponse.guest.allowMinorToCreateProfile
    ) {
      if (TextUtils.isEmpty(signupDob.text)) {
        formValid = false
        signup_doblyt.error = getString(R.string.validDobcheck)
        return formValid
      } else if (AppUtils.isYoungerThan(
          dobDay,
          dobMonth,
          dobYear,
          AppSession.getInstance()
            .organizationCatalogSettingsResponse.guest.minorAge
        )
      ) {
        formValid = false
        signup_doblyt.error = getString(R.string.dobWarning)
        return formValid
      }
    }
    if (loginType == 0 && !AppUtils.isStrongPassword(password)) {
      formValid = false
      inputLayoutAccountPassword!!.error =
        getString(R.string.enter_valid_password)
      return formValid
    } else if (TextUtils.isEmpty(email)) {
      formValid = false
      signupAccountEmail!!.error =
        String.format(getString(R.string.enter_username), getString(R.string.email))
      return formValid
    }
    return formValid
  }

  override fun onDestroyView() {
    super.onDestroyView()
    unobserveViewModel()
  }

  /**
   * Relies on viewModel having been created in onViewCreated.
   */
  private fun unobserveViewModel() {
    viewModel!!.registerResponseLiveData.removeObservers(this)
    viewModel!!.errorLiveData.removeObservers(this)
    viewModel!!.loadingLiveData.removeObservers(this)
  }

  /**
   * Logs one analytics event chosen by loginType, with a success or failure status: 0 for email, 1
   * for first social, 2 for second social, and nothing for other values. On success, it stores the
   * email in preferences, keeps the password in AppSession, saves any returned user name and opens
   * the login screen.
   */
  private fun processRegisterResponse(response: RegisterGuestResponse) {
    if (response.success) {
      val params: HashMap<String, String> =HashMap<String, String>()
      params["status"] = "success"
      when (loginType) {
        0 ->
          AnalyticsHelper.logEvent(
            AnalyticsEvents.RegistrationEvents.emailRegistration,
            params
          )
        1 ->
          AnalyticsHelper.logEvent(
            AnalyticsEvents.RegistrationEvents.firstSocialRegistration,
            params
          )
        2 ->
          AnalyticsHelper.logEvent(
            AnalyticsEvents.RegistrationEvents.secondSocialRegistration,
            params
          )
      }
      PrefsManager.getInstance().putString("email_id", email)
      AppSession.getInstance().password = password
      if (response.guest != null && response.guest.userName != null) {
        PrefsManager.getInstance().putString("username_login", response.guest.userName)
      }
      navigateToSocialLogin()
    } else {
      val params: HashMap<String, String> =HashMap<String, String>()
      params["status"] = "failure"
      when (loginType) {
        0 ->
          AnalyticsHelper.logEvent(
            AnalyticsEvents.RegistrationEvents.emailRegistration,
            params
          )
        1 ->
          AnalyticsHelper.logEvent(
            AnalyticsEvents.RegistrationEvents.firstSocialRegistration,
            params
          )
        2 ->
          AnalyticsHelper.logEvent(
            AnalyticsEvents.RegistrationEvents.secondSocialRegistration,
            params
          )
      }
      // A 476 status code stores the existing user name, falling back to the entered email, and
      // shows the account-exists dialog. Any other failure with a non-empty message shows that
      // message in a snackbar.
      val response_msg = response.error?.message
      if (response.error?.statusCode!= null && response.error.statusCode == 476) {
        if (activity != null) {
          val actualUserName = if (response.actualUserName != null) response.actualUserName else email
          PrefsManager.getInstance()
            .putString("user_name", actualUserName)
          showAccountExistsDialog(actualUserName)
        }
      } else {
        if (response_msg != null && !TextUtils.isEmpty(response_msg)) {
          AppUtils.showSnackBar(signupFull, response_msg)
        }
      }
    }
  }

  /**
   * Fills the popup title from the alert_account_exists format with the user name. OK replaces the
   * container's content with a fresh SocialLoginFragment on the back stack; touching outside the
   * dialog does not dismiss it.
   */
  private fun showAccountExistsDialog(actualUserName: String?) {
    val dialog = AlertDialog.Builder(activity)
    val inflater = layoutInflater
    val convertView = inflater.inflate(R.layout.alert_account_exists, null)
    val ok_button = convertView.findViewById<Button>(R.id.alert_ok_btn)!!
    val popup_title = convertView.findViewById<TextView>(R.id.popup_title)!!
    popup_title.text = String.format(
      getString(R.string.alert_account_exists),
      actualUserName
    )
    dialog.setView(convertView)
    val alert = dialog.create()
    ok_button.setOnClickListener {
      if (activity != null) {
        val connectFragment = SocialLoginFragment.newInstance(false, "", -1, "", "")
        transaction = fragmentManager!!.beginTransaction()
        transaction!!.setCustomAnimations(
          R.anim.slide_from_right,
          R.anim.slide_to_left,
          R.anim.slide_from_right,
          R.anim.slide_to_left
        )
        transaction!!.replace(
          R.id.container,
          connectFragment!!,
          "signup_page_fragment"
        )
        transaction!!.addToBackStack("signup_page_fragment")
        transaction!!.commit()
      }
      alert.dismiss()
    }
    alert.setCanceledOnTouchOutside(false)
    alert.show()
  }

  /**
   * Unlike the other navigations, this adds SocialLoginFragment on top of this fragment instead of
   * replacing it, passing true, loginType and the social credentials. Nothing happens if no
   * fragment manager is available.
   */
  private fun navigateToSocialLogin() {
    // move to login
    transaction = fragmentManager?.beginTransaction()
    if (transaction != null) {
      transaction!!.setCustomAnimations(
        R.anim.slide_from_right,
        R.anim.slide_to_left,
        R.anim.slide_from_right,
        R.anim.slide_to_left
      )
      val fragment =
        SocialLoginFragment.newInstance(true, "", loginType, socialUserId, socialAccessToken)
      transaction!!.add(R.id.container, fragment!!, "fragment_login")
      transaction!!.addToBackStack("fragment_login")
      transaction!!.commit()
    }
  }

  /**
   * Only positions 0 to 3 are mapped; any other position leaves genderValue unchanged.
   */
  override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
    when (parent.id) {
      R.id.spinnerGender -> when (position) {
        0 -> genderValue = Gender.ANY.value
        1 -> genderValue = Gender.MALE.value
        2 -> genderValue = Gender.FEMALE.value
        3 -> genderValue = Gender.THIRDGENDER.value
      }
    }
  }

  /**
   * date picker
   */
  private fun openDatePicker() {
    // Passes the calendar's year, month and day plus a DOB marker to DatePickerFragment in its
    // arguments; the picked date returns through dateSetListener.
    val datePicker = DatePickerFragment()
    val cal = Calendar.getInstance()
    cal.time = calendar.time
    val args = Bundle()
    args.putInt("year", cal[Calendar.YEAR])
    args.putInt("month", cal[Calendar.MONTH])
    args.putInt("day", cal[Calendar.DAY_OF_MONTH])
    args.putString("DOB", "DOB")
    datePicker.arguments = args
    datePicker.setDateSetListener(dateSetListener)
    val fragmentManager: FragmentManager = fragmentManager!!
    datePicker.show(fragmentManager, "date_picker")
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {
    Log.e(logTag, "onNothingSelected")
  }

  /**
   * The Go key in the password field runs the same submitSignup as the start button. Returning
   * true consumes every editor action this listener receives.
   */
  override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
    when {
      v.id == R.id.signup_account_password -> {
        when (actionId) {
          EditorInfo.IME_ACTION_GO -> {
            submitSignup()
          }
        }
      }
    }
    return true
  }

  /**
   * Both LoadingListener2 methods forward to the host's setLoading, so loading and progress
   * visibility drive the same indicator.
   */
  override fun setLoading(b: Boolean) {
    callback!!.setLoading(b)
  }

  /**
   * Handles only RESULT_OK with request code 133 from the country picker. The returned country_id,
   * or 91 if the extra is missing, replaces countryId and updates the dial code and flag.
   * selectedCountry is not changed, so the phone formatter keeps its country.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (resultCode) {
      Activity.RESULT_OK -> when (requestCode) {
        133 -> if (data != null) {
          countryId = data.getIntExtra("country_id", 91)
          var tempCountry = CountryUtils.getCountryById(countryId)
          signupAccountCountryCode!!.setText("+" + tempCountry!!.phoneCode)
          tempCountry = CountryUtils.getCountryById(countryId)
          countryflag!!.setImageResource(tempCountry.flag)
        }
      }
    }
  }

  override fun setProgressVisible(visible: Boolean) {
    callback!!.setLoading(visible)
  }

  private fun setClickableLinks(textView: TextView, vararg listeners: Pair<String, View.OnClickListener>) {
    val spannableString = SpannableString(textView.text)

    for (pair in listeners) {
      val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
          pair.second.onClick(widget)
        }
      }
      val startIndexOfLink: Int = textView.text.toString().indexOf(pair.first, 0, false)
      spannableString.setSpan(
        clickableSpan,
        startIndexOfLink,
        startIndexOfLink + pair.first.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }
    textView.movementMethod = LinkMovementMethod.getInstance() // without LinkMovementMethod, link can not click
    // Setting the text as SPANNABLE keeps the clickable spans attached in the TextView.
    textView.setText(spannableString, TextView.BufferType.SPANNABLE)
  }

  companion object {
    /**
     * Packs every parameter into arguments under the keys readArguments reads; a null string is
     * stored as null and is read back as null.
     */
    fun newInstance(
      centerId: String?,
      verificationId: String?,
      otp: String?,
      loginType: Int,
      socialUserId: String?,
      socialAccessToken: String?,
      socialFirstName: String?,
      socialLastName: String?,
      emailOrMobileEntered: String?,
      passwordEntered: String?
    ): SignupAdditionalFragment {
      val fragment = SignupAdditionalFragment()
      val args = Bundle()
      args.putString("center_id", centerId)
      args.putString("verification_id", verificationId)
      args.putString("otp", otp)

      args.putString("social_userid", socialUserId)
      args.putString("social_access_token", socialAccessToken)
      args.putString("social_first_name", socialFirstName)
      args.putString("social_last_name", socialLastName)
      args.putString("email_or_mobile_entered", emailOrMobileEntered)
      args.putString("password_entered", passwordEntered)

      args.putInt("login_type", loginType)
      fragment.arguments = args
      return fragment
    }
  }
}
