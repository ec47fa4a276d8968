/*
 * Runs the guest sign-up form: it puts a stored login identifier into either the email or the
 * phone field, picks a dialling country, and shows the gender, birth-date and marketing-consent
 * controls that the session settings allow. On submit, the fields are checked in a fixed order and
 * packed into a string map with the verification id, OTP and center id from the fragment
 * arguments, then handed to SignUpViewModel. The view model's register, error and loading streams
 * are observed from onViewCreated until onDestroyView. Loading changes go to the host activity,
 * and a successful registration pushes the login fragment.
 */
package com.cytevik.customer.screen.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.Country;
import com.cytevik.customer.models.appointment.IsValidEmailResponse;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.login.RegisterGuestResponse;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.setting.GuestSetting;
import com.cytevik.customer.screen.account.CountryPickerActvity;
import com.cytevik.customer.screen.common.DatePickerFragment;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CountryUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.ErrorParser;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.StatusCodes;
import com.cytevik.customer.utils.adapters.GenderSpinnerAdapter;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class SignUpPageFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener,
		TextView.OnEditorActionListener,LoadingListener2 {

	@BindView(R.id.signup_input_layout_account_name)
	TextInputLayout signupInputLayoutAccountName;
	@BindView(R.id.signup_input_layout_account_name_last)
	TextInputLayout signupInputLayoutAccountNameLast;
	@BindView(R.id.input_layout_account_email)
	TextInputLayout inputLayoutAccountEmail;
	@BindView(R.id.input_layout_account_phonenumber)
	TextInputLayout inputLayoutAccountPhonenumber;
	@BindView(R.id.input_layout_account_password)
	TextInputLayout inputLayoutAccountPassword;
	@BindView(R.id.signup_account_first_name)
	EditText signupAccountFirstName;
	@BindView(R.id.signup_account_name_last)
	EditText signupAccountNameLast;
	@BindView(R.id.signup_account_email)
	EditText signupAccountEmail;
	@BindView(R.id.signup_account_password)
	EditText signupAccountPassword;
	@BindView(R.id.signup_account_phonenumber)
	EditText signupAccountPhonenumber;
	@BindView(R.id.signup_btn_start)
	Button signupBtnStart;
	@BindView(R.id.signup_full)
	RelativeLayout signupFull;
	@BindView(R.id.signup_rl_gender_chkbox)
	RelativeLayout signupRlGenderChkbox;
	@BindView(R.id.spinnerGender)
	Spinner spinnerGender;
	@BindView(R.id.signup_account_country_code)
	EditText signupAccountCountryCode;
	@BindView(R.id.input_signup_account_country_code)
	TextInputLayout inputSignupAccountCountryCode;
	@BindView(R.id.signup_dob)
	EditText signupDob;
	@BindView(R.id.signup_Doblyt)
	TextInputLayout signup_doblyt;
	@BindView(R.id.signup_sms)
	TextView signupSms;
	@BindView(R.id.signup_sms_switch)
	Switch signupSmsSwitch;
	@BindView(R.id.tvMarketingMobileText)
	TextView tvMarketingMobileText;
	@BindView(R.id.marketingConcernsText)
	TextView marketingConcernsText;
	@BindView(R.id.rlMarketingConcerns)
	LinearLayout rlMarketingConcerns;
	@BindView(R.id.signup_email_switch)
	Switch signupEmailSwitch;
	@BindView(R.id.countryflag)
	ImageView countryflag;
	@BindView(R.id.birthday_date)
	Button birthday_date;
	@BindView(R.id.phoneLyt)
	LinearLayout phoneLyt;

	private String firstName;
	private String lastName;
	private String email;
	private String phoneNumber;
	private String password;
	/**
	 * Raw values from the date picker, with the month zero-based as DatePickerDialog delivers it;
	 * validateForm passes them to the minimum-age check.
	 */
	private int dobDay;
	private int dobMonth;
	private int dobYear;
	/**
	 * Gender value set by onItemSelected; it keeps the int default 0 until a selection callback
	 * runs.
	 */
	private int gender;
	private String verificationId;
	private String otp;
	/**
	 * Only read, in showDatePicker, so the picker always opens on the date this fragment was
	 * created.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Country id sent with the registration; it starts at a fixed id and is replaced by setupHints
	 * and by a country-picker result.
	 */
	private int countryId = 225;
	/**
	 * Starts as the country looked up by id in readArguments; setupHints may replace it with the
	 * country found from the device or organisation code.
	 */
	private Country country; // default
	private String centerId;
	private SignUpViewModel viewModel;
	/**
	 * Begun once in onCreateView and committed only in navigateToLogin, since a
	 * FragmentTransaction can be committed a single time.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Host activity captured in onAttach; every loading change in this class is forwarded to it.
	 */
	private LoadingListener2 loadingListener;

	/**
	 * Stores the three strings under the keys that readArguments reads back.
	 */
	public static SignUpPageFragment newInstance(String centerId, String verificationId, String otp) {
		Bundle bundle = new Bundle();
		SignUpPageFragment f = new SignUpPageFragment();
		bundle.putString("center_id", centerId);
		bundle.putString("verification_id", verificationId);
		bundle.putString("otp", otp);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the hosting activity does not implement
		// LoadingListener2.
		loadingListener = (LoadingListener2) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_signup, container, false);
		ButterKnife.bind(this, view);
		// getFragmentManager can return null when the fragment is not attached, and in that case
		// no transaction exists and navigateToLogin does nothing.
		FragmentManager fragmentManager = getFragmentManager();

		if (fragmentManager != null) {
			fragmentTransaction = fragmentManager.beginTransaction();
		}
		// The gradient background applies only when the appId string resource equals this one id,
		// compared without regard to case.
		if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")){
			signupFull.setBackground(AppUtils.createHorizontalGradient());
		}

		// Order matters: readArguments sets country and email before setupListeners uses
		// country.getCode() for the phone formatter and before setupHints prefills the email. The
		// formatter keeps the code of the country read here even if setupHints picks another.
		readArguments();
		setupListeners();
		setupHints();
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ViewModelProviders.of(this) scopes the view model to this fragment, so the observers
		// bound next see the same instance across view re-creation.
		viewModel = ViewModelProviders.of(this).get(SignUpViewModel.class);
		bindViewModel();
	}

	private void bindViewModel() {
		// The method references adapt each LiveData stream to a handler; the fragment itself is
		// the lifecycle owner, which is why onDestroyView removes them explicitly.
		Observer<Boolean> errorObserver = this::showSomethingWrongError;
		Observer<Boolean> loadingObserver = this::setLoading;
		Observer<RegisterGuestResponse> registerResponseStream = this::handleRegisterResponse;
		viewModel.getRegisterResponse().observe(this, registerResponseStream);
		viewModel.getErrorState().observe(this, errorObserver);
		viewModel.getLoadingState().observe(this, loadingObserver);
	}

	private void showSomethingWrongError(Boolean isError) {
		// LiveData may emit null, so the Boolean is null-checked before unboxing.
		if (isError!=null && isError) {
			AppUtils.showSnackBar(signupFull, getString(R.string.something_wrong));
		}
	}

	private void setLoading(Boolean loading) {
		// The null check avoids unboxing a null emission before calling the boolean overload that
		// forwards to the host.
		if(loading!=null) {
			loadingListener.setLoading(loading);
		}
	}

	private void readArguments() {
		// centerId becomes an empty string when the fragment has no arguments.
		centerId = getArguments() != null ? getArguments().getString("center_id") : "";
		verificationId = getArguments().getString("verification_id");
		otp = getArguments().getString("otp");
		// The stored identifier may be an email or a phone number; prefillContact decides which
		// field receives it.
		email = PrefsManager.getInstance().getString("email_id", "");
		country = CountryUtils.getCountryById(225); // default
	}

	private void setupListeners() {
		// The formatter inserts separators as the user types; submitForm strips them again before
		// validating.
		PhoneNumberFormattingTextWatcher listener = new PhoneNumberFormattingTextWatcher(country.getCode());
		signupAccountPhonenumber.addTextChangedListener(listener);
		spinnerGender.setOnItemSelectedListener(this);
		// Lets the keyboard's Go action on the password field submit the form through
		// onEditorAction.
		signupAccountPassword.setOnEditorActionListener(this);
	}

	private void setupHints() {
		// Each hint gets the mandatory marker string appended to the hint inflated from the
		// layout.
		signupInputLayoutAccountName.setHint(signupInputLayoutAccountName.getHint() + " " + getString(R.string.redmandatory));
		signupInputLayoutAccountNameLast.setHint(signupInputLayoutAccountNameLast.getHint() + " " + getString(R.string.redmandatory));
		inputLayoutAccountEmail.setHint(inputLayoutAccountEmail.getHint() + " " + getString(R.string.redmandatory));
		inputLayoutAccountPassword.setHint(inputLayoutAccountPassword.getHint() + " " + getString(R.string.redmandatory));
		inputLayoutAccountPhonenumber.setHint(inputLayoutAccountPhonenumber.getHint() + " " + getString(R.string.redmandatory));
		signup_doblyt.setHint(signup_doblyt.getHint() + " " + getString(R.string.redmandatory));

		prefillContact(email);

		// The code from getDefaultCountryCode replaces the default country only when CountryUtils
		// finds a match; otherwise the country from readArguments stays.
		if(CountryUtils.getCountryByCode(getDefaultCountryCode())!=null){
			country = CountryUtils.getCountryByCode(getDefaultCountryCode());
		}

		countryId=  country!=null ? country.getId() : countryId;
		signupAccountCountryCode.setText("+"+country.getPhoneCode());
		// loadFlagByCode is called before getFlag, so getFlag returns the flag resource loaded for
		// this country's code.
		country.loadFlagByCode(getActivity());
		countryflag.setImageResource(country.getFlag());
		// The gender row is shown only when the guest gender-selection setting is enabled.
		signupRlGenderChkbox.setVisibility(AppSession.getInstance().getSettings().getEnableGuestGenderSelection()?
				View.VISIBLE : View.GONE);

		setupGenderSpinner();
	}

	private String getDefaultCountryCode(){
		// first check as sim
		TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
		if(telephonyManager!=null) {
			String countryIsoCode = telephonyManager.getSimCountryIso();
			if (countryIsoCode != null && countryIsoCode.length() == 2) {
				return countryIsoCode.toLowerCase();
			}
		}

		// then check as org country
		OrganisationCatalogResModel organisationCatalogResModel = AppSession.getInstance().getOrganisationCatalog();
		if(organisationCatalogResModel!=null && organisationCatalogResModel.getOrganization()!=null
				&&organisationCatalogResModel.getOrganization().getCountry()!=null){
			String orgCountryCode = organisationCatalogResModel.getOrganization().getCountry().getCode();
			if(orgCountryCode!=null && orgCountryCode.length()==2){
				return orgCountryCode.toLowerCase();
			}
		}

		// default as english
		return getString(R.string.default_country_english_code);
	}

	private void prefillContact(String email) {
		// Chooses the field from the login label: for the mobile label the identifier is a phone
		// number, so the phone field is locked and the email stays editable with focus validation.
		// For the email label the email field is locked. For any other label the identifier is
		// sent to EmailValidator and handleEmailCheck picks the field.
		if (LabelProvider.getLoginLabel().equalsIgnoreCase(getResources().getString(R.string.mobile))) {
			signupAccountPhonenumber.setText(email);
			signupAccountPhonenumber.setEnabled(false);
			signupAccountEmail.setEnabled(true);
			setupEmailFocusListener();
		} else if (LabelProvider.getLoginLabel().equalsIgnoreCase(getResources().getString(R.string.email))) {
			signupAccountEmail.setText(email);
			signupAccountEmail.setEnabled(false);
			signupAccountPhonenumber.setEnabled(true);
		} else {
			// Loading stays visible while the remote check runs; onError only hides it, leaving
			// both fields empty and editable.
			setLoading(true);
			EmailValidator.validateEmail(email, new EmailValidator.EmailValidationCallback() {
				@Override
				public void onSuccess(IsValidEmailResponse isValidEmailResponse) {
					setLoading(false);
					handleEmailCheck(isValidEmailResponse.isSuccess());
					HashMap<String, String> eventData = new HashMap<>();
					eventData.put("From", "signup");
					if (isValidEmailResponse.isSuccess()) {
						eventData.put("status", "success");
					} else {
						eventData.put("status", "failure");
						// Only failed checks put the identifier into the analytics event.
						eventData.put("email", email);
					}
					AnalyticsHelper.logEvent(AnalyticsEvents.EmailEvents.EMAIL_CHECK, eventData);
				}

				@Override
				public void onError(Throwable e) {
					setLoading(false);
				}
			});
		}
	}

	private void setupEmailFocusListener() {
		// Validates the email each time the field loses focus. setOnFocusChangeListener replaces
		// any earlier listener, so reaching this method from both prefillContact and
		// handleEmailCheck still leaves one listener.
		signupAccountEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (!isFocused) {
					setLoading(true);
					EmailValidator.validateEmail(signupAccountEmail.getText().toString(), new EmailValidator.EmailValidationCallback() {
						@Override
						public void onSuccess(IsValidEmailResponse isValidEmailResponse) {
							// The previous error is cleared first so a now-valid address shows no
							// stale message.
							inputLayoutAccountEmail.setError(null);
							setLoading(false);
							// A response that carries an error message shows the generic prompt
							// and logs no analytics; only responses without one record success or
							// failure.
							if (isValidEmailResponse.getError() != null && isValidEmailResponse.getError().getMessage() != null) {
								inputLayoutAccountEmail.setError(String.format(getString(R.string.enter_username), getString(R.string.email_id)));
							} else {
								HashMap<String, String> eventData = new HashMap<>();
								eventData.put("From", "signup");
								if (!isValidEmailResponse.isSuccess()) {
									inputLayoutAccountEmail.setError(String.format(getString(R.string.enter_username), getString(R.string.email_id)));
									eventData.put("status", "failure");
									eventData.put("email", signupAccountEmail.getText().toString());
								} else {
									eventData.put("status", "success");
								}
								AnalyticsHelper.logEvent(AnalyticsEvents.EmailEvents.EMAIL_CHECK, eventData);
							}
						}

						@Override
						public void onError(Throwable e) {
							setLoading(false);
							// For the email-validation status code the server's own message is
							// shown; any other failure falls back to the generic prompt.
							com.cytevik.customer.models.appointment.Error err = ErrorParser.parse(e);
							if (err.getStatusCode().equals(StatusCodes.EMAIL_VALIDATION_ERROR)) {
								inputLayoutAccountEmail.setError(err.getMessage());
							} else {
								inputLayoutAccountEmail.setError(String.format(getString(R.string.enter_username), getString(R.string.email_id)));
							}
						}
					});
				}
			}
		});
	}

	/**
	 * true means the stored identifier is an email, so it goes into the email field and that field
	 * is locked; false treats it as a phone number, locks the phone field and turns on focus
	 * validation for the email.
	 */
	private void handleEmailCheck(boolean isEmail) {
		if (isEmail) {
			signupAccountEmail.setText(email);
			signupAccountEmail.setEnabled(false);
			signupAccountPhonenumber.setEnabled(true);
		} else {
			signupAccountPhonenumber.setText(email);
			signupAccountPhonenumber.setEnabled(false);
			signupAccountEmail.setEnabled(true);
			setupEmailFocusListener();
		}
	}

	/**
	 * Dynamic gender spinner
	 */
	private void setupGenderSpinner() {
		// onItemSelected maps positions 0 to 3 to Gender values, so the order of this resource
		// array must match that mapping; the extra label is appended last, only when the center
		// enables it.
		ArrayList<String> genderNameList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gender)));
		if(AppSession.getInstance().getCenterSettings()!=null && AppSession.getInstance().getCenterSettings().getGuest().getEnableOtherGender()!=null
				&&AppSession.getInstance().getCenterSettings().getGuest().getEnableOtherGender()){
			genderNameList.add(LabelProvider.getOtherGenderLabel());
		}
		GenderSpinnerAdapter adapter = new GenderSpinnerAdapter(getActivity(), genderNameList, 16,true);
		spinnerGender.setAdapter(adapter);
		setupMarketingText();
		setupGuestSwitches();
		// The birth-date input is hidden when minors may create profiles and shown when they may
		// not; with no setting the layout's visibility stays. validateForm requires a date only in
		// the shown case.
		if(AppSession.getInstance().getCenterSettings()!=null &&  AppSession.getInstance().getCenterSettings().getGuest().getAllowMinorToCreateProfile()!=null){
			if(AppSession.getInstance().getCenterSettings()!=null &&  AppSession.getInstance().getCenterSettings().getGuest().getAllowMinorToCreateProfile()){
				signup_doblyt.setVisibility(View.GONE);
				birthday_date.setVisibility(View.GONE);
			}else{
				signup_doblyt.setVisibility(View.VISIBLE);
				birthday_date.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setupGuestSwitches() {
		// Stays null when center settings are missing, so both switches are hidden and keep their
		// layout checked state.
		GuestSetting guestSetting = null;
		if(AppSession.getInstance().getCenterSettings()!=null){
			guestSetting = AppSession.getInstance().getCenterSettings().getGuest();
		}
		//Guest Setting Sms Switch
		if(guestSetting!=null && guestSetting.getEnableVisibilityForSmsMarketingCommunication()!=null && guestSetting.getEnableVisibilityForSmsMarketingCommunication()){
			signupSmsSwitch.setVisibility(View.VISIBLE);
			signupSms.setVisibility(View.VISIBLE);
		}else{
			signupSmsSwitch.setVisibility(View.GONE);
			signupSms.setVisibility(View.GONE);
		}
		// The settings can only pre-check the switches here, never clear them.
		if(guestSetting!=null && guestSetting.getSendMarketingSmsToNewGuest()!=null && guestSetting.getSendMarketingSmsToNewGuest()){
			signupSmsSwitch.setChecked(true);
		}
		if(guestSetting!=null && guestSetting.getSendMarketingEmailToNewGuest()!=null && guestSetting.getSendMarketingEmailToNewGuest()){
			signupEmailSwitch.setChecked(true);
		}
	}

	private void setupMarketingText() {
		// The phone sub-text is shown only when it is non-blank after trimming.
		if (AppSession.getInstance().getSettings().getPhoneSubText() != null && !TextUtils.isEmpty(AppSession.getInstance().getSettings().getPhoneSubText().trim())) {
			tvMarketingMobileText.setVisibility(View.VISIBLE);
			tvMarketingMobileText.setText(AppSession.getInstance().getSettings().getPhoneSubText().trim());
		}

		if (AppSession.getInstance().getSettings().getMarketingConcernText() != null && !TextUtils.isEmpty(AppSession.getInstance().getSettings().getMarketingConcernText().trim())) {
			// The concern text is rendered as HTML, and LinkMovementMethod makes any links in it
			// clickable.
			String marketingConcernText = AppUtils.wrapHtml(AppSession.getInstance().getSettings().getMarketingConcernText().trim());
			marketingConcernsText.setText(Html.fromHtml(marketingConcernText));
			marketingConcernsText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Falls back to the built-in string when no setting text was set and the view is still
		// empty.
		if (TextUtils.isEmpty(marketingConcernsText.getText())) {
			marketingConcernsText.setText(getString(R.string.marketing_concern_text));
		}
	}

	@Override
	@OnClick({R.id.signup_btn_start,R.id.signup_dob,R.id.signup_account_country_code,R.id.signup_Doblyt,R.id.birthday_date})
	public void onClick(View view) {
		// The three birth-date ids all open the same picker. The country request code 133 is the
		// one onActivityResult checks. The keyboard is hidden after submitting whether or not
		// validation passed.
		switch (view.getId()) {
			case R.id.signup_Doblyt:
			case R.id.birthday_date:
			case R.id.signup_dob:
				showDatePicker();
				break;

			case R.id.signup_account_country_code:
				startActivityForResult(new Intent(getActivity(), CountryPickerActvity.class), 133);
				break;

			case R.id.signup_btn_start:
				submitForm();
				AppUtils.hideKeyboard(getActivity());
				break;
		}
	}

	private void submitForm() {
		firstName = signupAccountFirstName.getText().toString();
		lastName = signupAccountNameLast.getText().toString();
		email = signupAccountEmail.getText().toString().trim();
		// normalizeNumber drops the separators added by the formatter, so "(555) 123-4567" becomes
		// "5551234567" before validation.
		phoneNumber = PhoneNumberUtils.normalizeNumber(signupAccountPhonenumber.getText().toString());
		password = signupAccountPassword.getText().toString();

		// DOB is sent as the displayed text in the "MMM d, yyyy" form, while gender, country and
		// both switch states are passed to register separately.
		if (validateForm()) {
			HashMap<String,String> nameValuePairs = new HashMap<>();
			nameValuePairs.put(SignUpViewModel.VERIFICATION_ID,verificationId);
			nameValuePairs.put(SignUpViewModel.OTP,otp);
			nameValuePairs.put(SignUpViewModel.EMAIL,email);
			nameValuePairs.put(SignUpViewModel.FIRST_NAME,firstName);
			nameValuePairs.put(SignUpViewModel.LAST_NAME,lastName);
			nameValuePairs.put(SignUpViewModel.PHONE,phoneNumber);
			nameValuePairs.put(SignUpViewModel.PASSWORD,password);
			nameValuePairs.put(SignUpViewModel.DOB,signupDob.getText().toString().trim());
			nameValuePairs.put(SignUpViewModel.CENTER_ID,centerId);
			viewModel.register(nameValuePairs,gender,countryId,signupEmailSwitch.isChecked(),signupSmsSwitch.isChecked());
		}
	}

	private boolean validateForm() {
		// Errors are cleared first and each check returns at the first failure, so at most one
		// field shows an error. The email error is set on the EditText, and its layout error is
		// not cleared here.
		signupInputLayoutAccountName.setError(null);
		signupInputLayoutAccountNameLast.setError(null);
		inputLayoutAccountPhonenumber.setError(null);
		inputLayoutAccountPassword.setError(null);
		signup_doblyt.setError(null);

		if (TextUtils.isEmpty(firstName)) {
			signupInputLayoutAccountName.setError(String.format(getString(R.string.enter_username), getString(R.string.first_name)));
			return false;
		}

		if (TextUtils.isEmpty(lastName)) {
			signupInputLayoutAccountNameLast.setError(String.format(getString(R.string.enter_username), getString(R.string.last_name)));
			return false;
		}

		// The normalized number must have at least six characters and match Patterns.PHONE, so
		// "12345" fails on length alone.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 6 || !Patterns.PHONE.matcher(phoneNumber).matches()) {
			inputLayoutAccountPhonenumber.setError(String.format(getString(R.string.enter_username), getString(R.string.enter_your_phonenumber)));
			return false;
		}

		if (TextUtils.isEmpty(password)) {
			inputLayoutAccountPassword.setError(getString(R.string.enter_valid_password));
			return false;
		}
		// Birth date and age are checked only when the allow-minor setting is explicitly false.
		if (AppSession.getInstance().getCenterSettings() != null && AppSession.getInstance().getCenterSettings().getGuest().getAllowMinorToCreateProfile() != null && !AppSession.getInstance().getCenterSettings().getGuest().getAllowMinorToCreateProfile()) {

			if (TextUtils.isEmpty(signupDob.getText())) {
				signup_doblyt.setError(getString(R.string.validDobcheck));
				return false;
			}

			// The raw picker values are passed with the zero-based month that onDateSet stored.
			if (AppUtils.isYoungerThan(dobDay, dobMonth, dobYear,AppSession.getInstance().getCenterSettings().getGuest().getMinorAge())) {
				signup_doblyt.setError(getString(R.string.dobWarning));
				return false;
			}
		}


		// The strength check runs after the birth-date checks, so an empty password and a weak one
		// report at different points in the order.
		if (!AppUtils.isStrongPassword(password)) {
			inputLayoutAccountPassword.setError(getString(R.string.enter_valid_password));
			return false;
		}


		if (TextUtils.isEmpty(email)) {
			signupAccountEmail.setError(String.format(getString(R.string.enter_username), getString(R.string.email)));
			return false;
		}

		return true;
	}

	@Override
	public void onDestroyView() {
		// The observers use the fragment as owner, so they are removed here to avoid stacking
		// duplicates when the view is created again.
		super.onDestroyView();
		unbindViewModel();
	}

	private void unbindViewModel() {
		viewModel.getRegisterResponse().removeObservers(this);
		viewModel.getErrorState().removeObservers(this);
		viewModel.getLoadingState().removeObservers(this);
	}

	private void handleRegisterResponse(RegisterGuestResponse response) {
		// On success the form's email overwrites the stored identifier and the password goes into
		// AppSession before the login screen opens. The username is stored only when the response
		// returns one.
		if (response.getSuccess()) {
			HashMap<String, String> eventData = new HashMap<>();
			eventData.put("status", "success");
			AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.REGISTRATION, eventData);

			PrefsManager.getInstance().putString("email_id", email);
			AppSession.getInstance().setPassword(password);

			if(response.getGuest()!=null && response.getGuest().getUserName()!=null){
				PrefsManager.getInstance().putString("username_login", response.getGuest().getUserName());
			}

			navigateToLogin();
		} else {
			HashMap<String, String> eventData = new HashMap<>();
			eventData.put("status", "failure");
			AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.REGISTRATION, eventData);
			// On failure analytics are always logged, but the error report and snackbar appear
			// only when the server message is non-empty.
			String errorMessage = response.getError().getMessage();
			int errorCode = response.getError().getStatusCode();
			if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
				ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", errorMessage, errorCode), "Sign Up");
				AppUtils.showSnackBar(signupFull, errorMessage);
			}
		}
	}

	private void navigateToLogin() {
		// The login fragment is added over this one rather than replacing it, and the back stack
		// entry lets Back return here.
		if (fragmentTransaction != null) {
			LoginFragment loginFragment = LoginFragment.newInstance(true, "");
			fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
			fragmentTransaction.add(R.id.container, loginFragment, "fragment_login");
			fragmentTransaction.addToBackStack("fragment_login");
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
		// Positions above 3 leave gender unchanged.
		if (parent.getId() == R.id.spinnerGender) {
			switch (position) {
				case 0:
					gender = Gender.ANY.getValue();
					break;
				case 1:
					gender = Gender.MALE.getValue();
					break;
				case 2:
					gender = Gender.FEMALE.getValue();
					break;
				case 3:
					gender = Gender.THIRDGENDER.getValue();
					break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private void showDatePicker() {
		// The stored calendar is copied into a fresh instance, and its year, month and day are
		// passed as arguments along with the "DOB" marker.
		DatePickerFragment date = new DatePickerFragment();
		Calendar cal = Calendar.getInstance();
		cal.setTime(calendar.getTime());
		Bundle args = new Bundle();
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putInt("month", cal.get(Calendar.MONTH));
		args.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
		args.putString("DOB", "DOB");
		date.setArguments(args);
		date.setDateSetListener(dateSetListener);
		date.show(getFragmentManager(), "date_picker");
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month arrives zero-based, hence month + 1 in the string: 5 March 1990 arrives as
			// (1990, 2, 5), becomes "5-3-1990", and is shown as "Mar 5, 1990".
			dobDay = day;
			dobMonth = month;
			dobYear = year;
			String region = day + "-" + (month + 1) + "-" + year;
			signupDob.setText(DateUtils2.formatDate(region, "d-M-yyyy", "MMM d, yyyy"));
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_GO on the password field submits; returning true consumes every editor
		// action this listener receives.
		switch (v.getId()) {
			case R.id.signup_account_password:
				if (actionId == EditorInfo.IME_ACTION_GO) {
					submitForm();
				}
				break;
		}

		return true;
	}

	@Override
	public void setLoading(boolean isLoading) {
		loadingListener.setLoading(isLoading);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 133 is handled. The country_id extra falls back to
		// 91 when it is absent, and the code text and flag are refreshed from that id.
		if (resultCode == Activity.RESULT_OK && requestCode == 133) {
			if (data != null) {
				this.countryId = data.getIntExtra("country_id", 91);
				signupAccountCountryCode.setText("+" + CountryUtils.getCountryById(countryId).getPhoneCode());
				countryflag.setImageResource(CountryUtils.getCountryById(countryId).getFlag());
			}
		}
	}

	@Override
	public void setProgressVisible(boolean progressVisible) {
		loadingListener.setLoading(progressVisible);
	}
}
