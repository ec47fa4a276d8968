/*
 * Drives the sign-in screen. It prefills the saved email, builds a login request from the form and
 * hands it to the presenter, which calls back through the LoginView methods. On success it writes
 * the response to preferences and the session, sets analytics and monitoring attributes, and
 * fetches guest details and organization settings. The auto-pay callback then either opens the
 * home screen or finishes the host activity with RESULT_OK. The forgot-password link sends the
 * typed email or phone to the presenter and, on success, swaps in the reset fragment. Loading
 * state is forwarded to the host activity.
 */
package com.cytevik.customer.screen.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.common.gcm.RegistrationIntentService;
import com.cytevik.customer.events.LoginSuccessEvent;
import com.cytevik.customer.models.OrganizationCatalogSettingsResponse;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.login.CheckUserNameResponse;
import com.cytevik.customer.models.login.ClaimResponceModel;
import com.cytevik.customer.models.login.LoginReqModel;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.login.SocialLoginCreds;
import com.cytevik.customer.models.login.SocialUpdateResponseModel;
import com.cytevik.customer.models.password.GuestForgotPasswordRequest;
import com.cytevik.customer.models.password.GuestForgotPasswordResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.TimeZoneUtils;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, LoadingListener2, LoginContract3.LoginView {
  /**
   * Begun once per view in onCreateView and committed only when the reset-password fragment is
   * shown.
   */
  private FragmentTransaction fragmentTransaction;
  /**
   * The host activity, cast in onAttach. A host that does not implement LoadingListener2 fails
   * with ClassCastException at attach time, since setLoading forwards here.
   */
  private LoadingListener2 loginListener;
  /**
   * Origin tag read from the arguments. It picks the analytics label, and the class-session origin
   * decides whether a successful login returns to the caller instead of opening home.
   */
  private String loginFrom;
  private LoginContract3.LoginPresenter presenter;
  /**
   * Last values read from the form, shared by autoLogin, attemptLogin and openForgotPassword.
   */
  private String email, password;
  @BindView(R.id.landing_topimage) ImageView landingTopimage;
  @BindView(R.id.login_top_text) TextView loginTopText;
  @BindView(R.id.signin_emailid) EditText signinEmailid;
  @BindView(R.id.signin_emailid_lable) TextInputLayout signinEmailidLable;
  @BindView(R.id.signin_account_password) EditText signinAccountPassword;
  @BindView(R.id.login_forgot_passwd_txt) TextView loginForgotPasswdTxt;
  @BindView(R.id.login_btn) Button loginBtn;
  @BindView(R.id.login_parent_rl) RelativeLayout loginParentRl;
  @BindView(R.id.signin_layout_password_lable) TextInputLayout signinLayoutPasswordLable;
  @BindView(R.id.forget_passwd_txt) TextView forgetPasswdTxt;

  public LoginFragment() {
    // Required empty public constructor
  }

  /**
   * Stores the auto-login flag and origin tag under the same keys onCreateView reads back, so they
   * survive the fragment being recreated.
   */
  public static LoginFragment newInstance(boolean isNewLogin, String loginFrom) {
    Bundle args = new Bundle();
    LoginFragment fragment = new LoginFragment();
    args.putBoolean("is auto login signup", isNewLogin);
    args.putString("login_from", loginFrom);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    loginListener = (LoadingListener2) context;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    boolean autoLoginSignup = false;
    View view = inflater.inflate(R.layout.fragment_signin, container, false);
    ButterKnife.bind(this, view);
    // The transaction is created here rather than when it is used, so openForgotPassword depends
    // on the view having been created.
    fragmentTransaction = getFragmentManager().beginTransaction();
    // Pairs with the detach call in onDestroyView.
    presenter = new LoginPresenterImpl2(this);
    loginBtn.setOnClickListener(this);
    loginForgotPasswdTxt.setOnClickListener(this);
    loginForgotPasswdTxt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    String hindLabel = String.format(getString(R.string.email_mobile), LabelProvider.getLoginLabel());
    signinEmailidLable.setHint(hindLabel);
    signinEmailidLable.setHintEnabled(false);

    signinAccountPassword.setOnEditorActionListener(this);
    // Prefills from the email_id preference. The empty default leaves the field blank on first
    // use.
    email = PrefsManager.getInstance().getString("email_id", "");
    signinEmailid.setText(email);

    // Without arguments, loginFrom stays null and auto-login stays off.
    Bundle bundle = getArguments();
    if (bundle != null) {
      loginFrom = bundle.getString("login_from", "");
      autoLoginSignup = bundle.getBoolean("is auto login signup");
    }

    // Only the build whose appId string matches, ignoring case, gets the gradient background.
    if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
      loginParentRl.setBackground(AppUtils.createHorizontalGradient());
    }

    // Any touch on the root layout hides the keyboard. Returning false lets the touch still reach
    // child views.
    loginParentRl.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        AppUtils.hideKeyboard(getActivity());
        return false;
      }
    });

    // Runs last because attemptLogin needs the bound views and the presenter created above.
    if (autoLoginSignup) {
      autoLogin();
    }

    return view;
  }

  /**
   * Refills both fields from the stored email and the password kept in AppSession, then goes
   * through the same attemptLogin path as a tap, so the empty-field checks still apply.
   */
  private void autoLogin() {
    email = PrefsManager.getInstance().getString("email_id", "");
    signinEmailid.setText(email);
    password = AppSession.getInstance().getPassword();
    signinAccountPassword.setText(password);
    attemptLogin();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    presenter.detach();
  }

  /**
   * A response carrying an error object stops here, before anything is saved and without changing
   * the loading state.
   */
  @Override public void onLoginSuccess(LoginResponseModel data) {
    if (data.getError() != null) {
      return;
    }
    trackLoginSource();
    onLoadingChanged(false);
    // Preferences are written before setNewRelicAttributes runs, so it reads is_loggedin as true.
    saveLoginResponse(data);
    DateUtils2.reset();
    AppSession.getInstance().setSessionFlag(false);
    AppSession.getInstance().setLoginResponse(data);
    AppSession.getInstance().setUserId(data.getUserId());
    setNewRelicAttributes(data);

    // Two lookups start together. Guest details continue into presenter.loadGuestDetails, while
    // the organization settings only decide whether push registration starts.
    EmailValidator.fetchGuestDetails(guestDetailsResponse -> onGuestDetailsLoaded(data, guestDetailsResponse));
    EmailValidator.fetchOrgSettings(-1, new EmailValidator.OrgSettingsCallback() {
      @Override public void onOrgSettingsLoaded(OrganizationCatalogSettingsResponse organizationCatalogSettingsResponse) {
        if (organizationCatalogSettingsResponse != null && organizationCatalogSettingsResponse.getGeneral() != null
            && organizationCatalogSettingsResponse.getGeneral().getEnableSelfPay()) {
          // Also requires Play Services and an attached activity, because this callback can arrive
          // after the fragment has left its activity.
          if (checkPlayServices() && getActivity() != null) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
            getActivity().startService(intent);
          }
        }
      }
    });
  }

  /**
   * Stores the guest in AppSession, then asks the presenter to continue with the user id. The
   * feature flag is only ever set to true here, never cleared.
   */
  private void onGuestDetailsLoaded(LoginResponseModel data, GuestDetailsResponse guestDetailsResponse) {
    AppSession.getInstance().setGuest(guestDetailsResponse.getGuest());
    boolean anyFeatureEnabled = AppUtils.hasAnyGuestFeatureEnabled(guestDetailsResponse);
    if (anyFeatureEnabled) {
      AppUtils.setFeatureConfiguredByUser(true);
    }
    presenter.loadGuestDetails(data.getUserId());
  }

  private void saveLoginResponse(LoginResponseModel data) {
    // Integer.parseInt throws NumberFormatException for a null or non-numeric time zone id, before
    // any preference is written.
    String currentTimeZone = TimeZoneUtils.getTimeZoneName(Integer.parseInt(data.getTimeZoneId()));
    // Login time is stored as a string of epoch milliseconds, and the retry counter below is reset
    // to 1.
    PrefsManager.getInstance().putString("login_time", AppUtils.getCurrentTimeMillis() + "");
    PrefsManager.getInstance().putString("login_response", new Gson().toJson(data));
    PrefsManager.getInstance().putString("access_token", data.getAccessToken());
    PrefsManager.getInstance().putString("access_token_type", data.getTokenType());
    PrefsManager.getInstance().putString("user_id", data.getUserId());
    PrefsManager.getInstance().putString("time_zone", currentTimeZone);
    PrefsManager.getInstance().putInt("network_call_retry", 1);
    PrefsManager.getInstance().putBoolean("is_loggedin", true);
  }

  /**
   * Logs a success event whose From label is mapped from loginFrom, ignoring case. For example,
   * from_menu gives menu and from_timeslot_screen gives timeslot. An origin not listed logs
   * nothing.
   */
  private void trackLoginSource() {
    if (loginFrom.equalsIgnoreCase("center_bottom_Sheet_list")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "centers");
      analtricsDataMap.put("status", "success");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    } else if (loginFrom.equalsIgnoreCase("from_menu")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "menu");
      analtricsDataMap.put("status", "success");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    } else if (loginFrom.equalsIgnoreCase("from_timeslot_screen")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "timeslot");
      analtricsDataMap.put("status", "success");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    } else if (loginFrom.equalsIgnoreCase("home")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "home");
      analtricsDataMap.put("status", "success");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    } else if (loginFrom.equalsIgnoreCase("from_classes_session_screen")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "classessessiondetailscreen");
      analtricsDataMap.put("status", "success");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    }
  }

  /**
   * Any exception while setting attributes or reading the tracker is caught and printed, so a
   * failure here does not stop the rest of onLoginSuccess.
   */
  private static void setNewRelicAttributes(LoginResponseModel data) {
    try {
      Map<String, String> attributes = new HashMap<>();
      NewRelic.setAttribute("center_id", data.getCenterId());
      NewRelic.setAttribute("user_id", data.getUserId());
      NewRelic.setAttribute("user_name", data.getUserName());
      NewRelic.setAttribute("account_name", data.getAccountName());
      NewRelic.setAttribute("logged_in", PrefsManager.getInstance().getBoolean("is_loggedin", false));
      Tracker gaTracker = CmaApplication.getInstance().getGaTracker();
      gaTracker.set("account_name", data.getAccountName());
      gaTracker.set("user_name", data.getUserName());
    } catch (Exception ignored) {
      ignored.printStackTrace();
    }
  }

  /**
   * Returns true only when Play Services reports SUCCESS. A user-resolvable problem shows the
   * system dialog with request code 112, and any other problem finishes the host activity. Both
   * cases return false, so registration does not start.
   */
  private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
    if (resultCode != ConnectionResult.SUCCESS) {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        apiAvailability.getErrorDialog(getActivity(), resultCode, 112).show();
      } else {
        Log.i("Gcm", "This device is not supported.");
        getActivity().finish();
      }
      return false;
    }
    return true;
  }

  /**
   * On success, the returned user id is saved before the reset screen opens with the verification
   * id. On failure, the snackbar shows the message read from getError().
   */
  @Override public void onForgotPasswordResponse(GuestForgotPasswordResponse guestForgotPasswordResponse) {
    if (guestForgotPasswordResponse.getSuccess()) {
      PrefsManager.getInstance().putString("user_id", guestForgotPasswordResponse.getUserId());
      openForgotPassword(guestForgotPasswordResponse.getVerificationId());
    } else {
      AppUtils.showSnackBar(loginParentRl, guestForgotPasswordResponse.getError().getMessage());
    }
  }

  /**
   * An auto-pay response counts only if its preferred payment account is non-empty. A null
   * response, a null account or an empty account all leave the session copy as null.
   */
  @Override public void onAutoPayResponse(AutoPayGetResponse autoPayResponse) {
    AppSession.getInstance().setAutoPayResponse(autoPayResponse);
    if (autoPayResponse == null || autoPayResponse.getPreferedPaymentAccount() == null || (autoPayResponse.getPreferedPaymentAccount() != null
        && TextUtils.isEmpty(autoPayResponse.getPreferedPaymentAccount()))) {
      AppSession.getInstance().setAutoPayResponse(null);
    }
    // With no usable auto-pay and independent_login_call unset, the class-session origin returns
    // RESULT_OK to its caller, and every other origin posts LoginSuccessEvent and opens home. In
    // all other cases the activity finishes with RESULT_OK.
    if (AppSession.getInstance().getAutoPayResponse() == null && !PrefsManager.getInstance().getBoolean("independent_login_call", false)) {
      if (loginFrom.equalsIgnoreCase("from_classes_session_screen")) {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
      } else {
        EventBus.getDefault().post(new LoginSuccessEvent());
        openHome();
      }
    } else {
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }

  /**
   * Finishing after startActivity removes this activity, so pressing back from home does not
   * return to login.
   */
  private void openHome() {
    Intent intent = new Intent(getActivity(), HomeActivity.class);
    startActivity(intent);
    getActivity().finish();
  }

  @Override public void onLoadingChanged(boolean loading) {
    setLoading(loading);
  }

  /**
   * The passed message is not shown. Every login error displays the fixed incorrect-password
   * string and logs a failure event.
   */
  @Override public void onLoginError(String message) {
    AppUtils.showSnackBar(loginParentRl, getString(R.string.login_incorrect_password));
    trackLoginFailure();
  }

  /**
   * These social-login callbacks from the contract only write a fixed log line here.
   */
  @Override public void onCheckUserName(CheckUserNameResponse checkUserNameResponse) {
    Log.e("For Social Login", "For Social Login");
  }

  @Override public void onSocialUpdate(SocialUpdateResponseModel socialUpdateResponse) {
    Log.e("For Social Login", "For Social Login");
  }

  @Override public void onClaimResponse(ClaimResponceModel claimResponse) {
    Log.e("For Social Login", "For Social Login");
  }

  /**
   * Same origin-to-label mapping as trackLoginSource, with status failure.
   */
  private void trackLoginFailure() {
    if (loginFrom.equalsIgnoreCase("center_bottom_Sheet_list")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "centers");
      analtricsDataMap.put("status", "failure");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    } else if (loginFrom.equalsIgnoreCase("from_menu")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "menu");
      analtricsDataMap.put("status", "failure");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    } else if (loginFrom.equalsIgnoreCase("from_timeslot_screen")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "timeslot");
      analtricsDataMap.put("status", "failure");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);

    } else if (loginFrom.equalsIgnoreCase("home")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "home");
      analtricsDataMap.put("status", "failure");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    } else if (loginFrom.equalsIgnoreCase("from_classes_session_screen")) {
      Map<String, String> analtricsDataMap = new HashMap<>();
      analtricsDataMap.put("From", "classessessiondetailscreen");
      analtricsDataMap.put("status", "failure");
      AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN, analtricsDataMap);
    }
  }

  /**
   * Left empty because the presenter is created directly in onCreateView.
   */
  @Override public void setPresenter(LoginContract3.LoginPresenter presenter) {

  }

  @Override public void setSocialLoginEnabled(boolean enabled) {

  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
    case R.id.login_btn:
      // This value is replaced by the field text inside attemptLogin before it is used.
      email = PrefsManager.getInstance().getString("email_id", signinEmailid.getText().toString().trim());
      attemptLogin();
      break;
    case R.id.login_forgot_passwd_txt:
      // Forgot-password needs a non-empty email or phone. The password field is cleared first; if
      // the email field is empty, it shows the formatted error instead.
      if (!TextUtils.isEmpty(signinEmailid.getText().toString().trim())) {
        signinAccountPassword.setText("");
        requestForgotPassword();
      } else {
        String hindLabel = String.format(getString(R.string.enter_your_email_id), LabelProvider.getLoginLabel());
        signinEmailidLable.setError(hindLabel);
      }
      break;
    default:
      break;
    }
  }

  private void requestForgotPassword() {
    GuestForgotPasswordRequest requestmodel = new GuestForgotPasswordRequest();
    requestmodel.setEmailOrPhone(signinEmailid.getText().toString().trim());
    presenter.requestForgotPassword(true, requestmodel);
  }

  private void openForgotPassword(String verificationId) {
    // Passes the email value as last read by onCreateView, autoLogin, onClick or attemptLogin.
    ForgotPasswordFragment fragment = ForgotPasswordFragment.newInstance(true, email, "from_login", verificationId);
    fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
    fragmentTransaction.replace(R.id.container, fragment);
    fragmentTransaction.commit();
  }

  /**
   * Loading is switched on first and switched off again if either field is empty, so the indicator
   * stays up only while a request is out.
   */
  private void attemptLogin() {
    AppUtils.hideKeyboard(getActivity());
    onLoadingChanged(true);
    // The request username is the stored username_login preference. The typed email only decides
    // whether it is set, and that same stored value is written back to email_id below.
    String userName = PrefsManager.getInstance().getString("username_login", "");
    LoginReqModel requestmodel = new LoginReqModel();
    requestmodel.setGrantType(AppConfig.grantType);
    requestmodel.setClientId(AppConfig.clientId);
    requestmodel.setAppId(AppConfig.appId);
    requestmodel.setAppSecret(AppConfig.appSecret);
    email = signinEmailid.getText().toString().trim();
    password = signinAccountPassword.getText().toString();
    // An empty SocialLoginCreds is attached to every password login.
    requestmodel.setSocialLoginCreds(new SocialLoginCreds());
    if (!TextUtils.isEmpty(email)) {
      String usernm = userName;
      requestmodel.setUsername(usernm);
    } else {
      String hindLabel = String.format(getString(R.string.enter_your_email_id), LabelProvider.getLoginLabel());
      signinEmailidLable.setError(hindLabel);
    }
    // Both fields are checked independently, so both errors can show at once.
    if (!TextUtils.isEmpty(password)) {
      requestmodel.setPassword(password);
    } else {
      signinLayoutPasswordLable.setError(getString(R.string.enter_your_password));
    }

    // Only when both fields are filled are the username and password cached for the next autoLogin
    // and the request sent.
    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
      PrefsManager.getInstance().putString("email_id", userName);
      AppSession.getInstance().setPassword(password);
      presenter.login(requestmodel);
    } else {
      onLoadingChanged(false);
    }
  }

  /**
   * Forwards to the host captured in onAttach.
   */
  @Override public void setLoading(boolean loginLoding) {
    loginListener.setLoading(loginLoding);
  }

  /**
   * Only the GO action from the password field triggers login and consumes the event. Any other
   * action returns false so default handling applies.
   */
  @Override public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
    if (textView.getId() == R.id.signin_account_password && i == EditorInfo.IME_ACTION_GO) {
      attemptLogin();
      return true;
    }
    return false;
  }
}
