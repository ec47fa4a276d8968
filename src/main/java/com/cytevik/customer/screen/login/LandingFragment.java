/*
 * Takes the user's email, phone or user name on the first login screen, asks the presenter how
 * many accounts match it, and moves to the next screen based on the answer. Input comes from the
 * start button or the keyboard Go action, goes through submitEmail to presenter.checkUserName, and
 * returns in onUserNameChecked. One match opens the login screen, or starts a guest password reset
 * whose reply opens the password screen. No match leads to OTP or sign-up once the input is
 * accepted, and any other result opens the multiple-accounts list. The trimmed input is kept in
 * the email field and in PrefsManager for the later screens, and each step replaces the fragment
 * in R.id.container and adds itself to the back stack.
 */
package com.cytevik.customer.screen.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.ConfigDialogHost;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.customer.models.ForgetPasswordResponseModel;
import com.cytevik.customer.models.appointment.IsValidEmailResponse;
import com.cytevik.customer.models.enums.GuestUniqness;
import com.cytevik.customer.models.login.CheckUserNameResponse;
import com.cytevik.customer.models.password.GuestForgotPasswordRequest;
import com.cytevik.customer.models.password.GuestForgotPasswordResponse;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LandingFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener,
        TextView.OnEditorActionListener, LoadingListener2, LoginContract.LoginView {


    @BindView(R.id.signin_layout_password_topimage)
    ImageView signinLayoutPasswordTopimage;
    @BindView(R.id.landing_top_text)
    TextView landingTopText;

    @BindView(R.id.landing_account_name)
    EditText landingAccountName;
    @BindView(R.id.landing_layout_account_name)
    TextInputLayout landingLayoutAccountName;
    @BindView(R.id.landing_btn_start)
    Button landingBtnStart;
    @BindView(R.id.landing_lyt_full)
    RelativeLayout landingLytFull;
    @BindView(R.id.landing_skip)
    TextView landingSkipText;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LoadingListener2 loadingListener;
    private ConfigDialogHost configDialogHost;
    /**
     * Set only in openSignUp, from the stored default centre id; it stays null until that
     * preference holds a non-empty value.
     */
    private String centerId;
    private List<ConfigurationModel> accountConfigs = new ArrayList<>();
    private LoginContract.Presenter presenter;
    /**
     * The last trimmed value submitted. The validation callbacks read it, and it is handed to the
     * OTP-free sign-up path, to the password screen and to the multiple-accounts screen.
     */
    private String email;
    /**
     * Read from the arguments in onCreateView and passed on unchanged to LoginFragment.
     */
    private String loginFrom;

    public LandingFragment() {
        // Required empty public constructor
    }

    /**
     * Stores loginFrom under "login_from", the key onCreateView reads back with an empty-string
     * default.
     */
    public static LandingFragment newInstance(String loginFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("login_from", loginFrom);
        LandingFragment landingFragment = new LandingFragment();
        landingFragment.setArguments(bundle);
        return landingFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both LoadingListener2 and ConfigDialogHost, otherwise these
        // casts throw ClassCastException when the fragment attaches. LoginActivity implements
        // both.
        loadingListener = (LoadingListener2) context;
        configDialogHost = (ConfigDialogHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing, container, false);

        // Binding must run before any @BindView field is used below; it also wires the start and
        // skip clicks to onClick.
        ButterKnife.bind(this, view);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // The gradient background applies only when the appId string resource equals this id,
        // ignoring case.
        if (getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")) {
            landingLytFull.setBackground(AppUtils.createHorizontalGradient());
        }
        // A new presenter is built with every view; it is detached in onDestroy.
        presenter = new LoginPresenterImpl(this); // pass listener
        landingAccountName.setOnEditorActionListener(this);

        landingTopText.setText(AppSession.getInstance().getAppSettings().getLogoTagline());
        if (getActivity() != null) {
            // The tagline is hidden when it is the empty string and shown otherwise.
            landingTopText.setVisibility(AppSession.getInstance().getAppSettings().getLogoTagline().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        }
        landingLayoutAccountName.setHint(LabelProvider.getLoginLabel());
        // Relies on the arguments bundle set by newInstance.
        loginFrom = getArguments().getString("login_from", "");

        // a long press on the top image opens the configuration picker
        try {
            // The long-press listener is attached only when the constant is a substring of this
            // literal, so in every other case a long press on the top image does nothing. Any
            // exception here is printed and the view is still returned.
            if ("com.cytevik.myhavensalon".contains(AppConstants.CONFIG_DIALOG_APP_ID))
                signinLayoutPasswordTopimage.setOnLongClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @OnClick({R.id.landing_btn_start, R.id.landing_skip})
    public void onClick(View view) {
        // Receives clicks from the start button and the skip text through the ButterKnife binding.
        switch (view.getId()) {
            case R.id.landing_btn_start:
                submitEmail();
                break;
            case R.id.landing_skip:
                // Skip hands off to the activity's back handling, which in LoginActivity pops one
                // entry or finishes.
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
        }
    }

    private void submitEmail() {
        // The trimmed value is saved under "email_id" before the empty check, so an empty entry
        // also overwrites the stored value.
        email = landingAccountName.getText().toString().trim();
        PrefsManager.getInstance().putString("email_id", email);

        if (!TextUtils.isEmpty(email)) {
            // Non-empty input goes to the presenter, and the answer returns through
            // onUserNameChecked. Empty input only shows an inline error.
            presenter.checkUserName(email, "", 0);
        } else {
            String enterEmail = String.format(getString(R.string.enter_your_email_id), LabelProvider.getLoginLabel());
            landingLayoutAccountName.setError(enterEmail);
        }
    }

    private void showOtpFragment() {
        LoginOtpFragment loginOtpFragment = LoginOtpFragment.newInstance();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Every navigation method uses the same four slide animations for enter, exit, pop-enter
        // and pop-exit.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right,
                R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.container, loginOtpFragment);
        // Added without a tag, so LoginActivity's sign-up confirmation on back does not apply to
        // this screen.
        fragmentTransaction.addToBackStack("signup_page");
        fragmentTransaction.commit();
    }

    private void openSignUp() {
        HashMap<String, String> props = new HashMap<>();
        props.put("to", "signup");
        AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.NAVIGATE, props);
        // centerId is replaced only when the preference is non-empty; otherwise the earlier value,
        // null at first, is passed to the sign-up screen.
        if (!TextUtils.isEmpty(PrefsManager.getInstance().getString("default_center_id", ""))) {
            centerId = PrefsManager.getInstance().getString("default_center_id", "");
        }

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        SignUpPageFragment signUpFragment = SignUpPageFragment.newInstance(centerId, "", "");
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right,
                R.anim.slide_to_left);
        // LoginActivity.onBackPressed looks up this tag to ask for confirmation before leaving
        // sign-up.
        fragmentTransaction.replace(R.id.container, signUpFragment, "signup_page_fragment");
        fragmentTransaction.addToBackStack("signup_page_fragment");
        fragmentTransaction.commit();
    }

    private void openLogin() {
        //Analytics for navigation
        HashMap<String, String> props = new HashMap<>();
        props.put("to", "login");
        AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.NAVIGATE, props);


        LoginFragment forgotPasswordFragment = LoginFragment.newInstance(false, loginFrom);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right,
                R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.container, forgotPasswordFragment, "fragment_login");
        fragmentTransaction.addToBackStack("fragment_login");
        fragmentTransaction.commit();
    }

    private void openForgotPassword(String verificationId) {
        ForgotPasswordFragment landingFragment =
                ForgotPasswordFragment.newInstance(true, email, "from_claim_username", verificationId);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right,
                R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.container, landingFragment, "fragment_change_password");
        fragmentTransaction.addToBackStack("fragment_change_password");
        fragmentTransaction.commit();
    }

    @Override
    public void onUserNameChecked(CheckUserNameResponse response) {
        // Three outcomes. Success with exactly one match goes to handleSingleMatch, and success
        // with zero matches goes to the new-user checks. Anything else, including success false or
        // two or more matches, opens the multiple-accounts screen; for example, success false with
        // 0 matches still ends in openMultipleAccounts.
        if (response.getSuccess() && response.getNumOfMatches() == 1) {
            handleSingleMatch(response);
        } else if (response.getSuccess() && response.getNumOfMatches() == 0) {
            // The input is checked remotely as an email only when mobile-or-email login is enabled
            // or guest uniqueness is EMAIL. Otherwise it is treated as not a valid email, and
            // handleEmailValidity falls back to its phone rule.
            if (AppSession.getInstance().getAppSettings().getEnableMobileOrEmailLogin()
                    || AppSession.getInstance().getAccountInfo().getOrganization().getGuestUniqueness().intValue() == GuestUniqness.EMAIL.getValue()) {

                EmailValidator.validateEmail(email, new EmailValidator.EmailValidationCallback() {
                    @Override
                    public void onResponse(IsValidEmailResponse response) {
                        // Navigation or the error message happens first; the validation analytics
                        // event follows.
                        handleEmailValidity(response.isSuccess());
                        HashMap<String, String> props = new HashMap<>();
                        props.put("From", "landing");
                        if (response.isSuccess()) {
                            props.put("status", "success");
                        } else {
                            props.put("status", "failure");
                            // The entered value is logged only when validation fails.
                            props.put("email", email);
                        }
                        AnalyticsHelper.logEvent(AnalyticsEvents.EmailEvents.VALIDATION, props);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network error shows the same message as an invalid entry.
                        String enterValidEmail = String.format(getString(R.string.enter_valid_username), LabelProvider.getLoginLabel());
                        AppUtils.showSnackBar(landingLytFull, enterValidEmail);
                    }
                });
            } else handleEmailValidity(false);
        } else {
            openMultipleAccounts();
        }
    }

    private void handleEmailValidity(boolean b) {

        // Input is accepted when the email validated, or when mobile-or-email login is enabled
        // (whatever b is), or when uniqueness is MOBILE and the input has at least 6 characters
        // and matches Patterns.PHONE. Example: "5551234567" under MOBILE has length 10 and
        // matches, so it passes even with b false.
        if (b || AppSession.getInstance().getAppSettings().getEnableMobileOrEmailLogin()
                || (AppSession.getInstance().getAccountInfo().getOrganization().getGuestUniqueness().intValue() == GuestUniqness.MOBILE.getValue()
                && email.length() >= 6 && Patterns.PHONE.matcher(email).matches())) {
            HashMap<String, String> props = new HashMap<>();
            props.put("status", "success");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.CHECK_RESULT, props);
            // With skipOTP set, sign-up opens directly; otherwise the OTP screen comes first.
            if (AppSession.getInstance().getAppSettings().getSkipOTP()) {
                openSignUp();
            } else {
                showOtpFragment();
            }
        } else {
            HashMap<String, String> props = new HashMap<>();
            props.put("status", "failure");
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.CHECK_RESULT, props);
            String enterValidEmail = String.format(getString(R.string.enter_valid_username), LabelProvider.getLoginLabel());
            AppUtils.showSnackBar(landingLytFull, enterValidEmail);
        }
    }

    private void openMultipleAccounts() {
        //Analytics for navigation
        HashMap<String, String> props = new HashMap<>();
        props.put("to", "multiplematches");
        // This navigation is logged under the forgot-password events, not the registration events.
        AnalyticsHelper.logEvent(AnalyticsEvents.ForgotPasswordEvents.NAVIGATE, props);


        MultipleAccountsFragment multipleAccountsFragment = MultipleAccountsFragment.newInstance(email);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right,
                R.anim.slide_to_left);
        fragmentTransaction.replace(R.id.container, multipleAccountsFragment);
        // The back-stack name matches the name LoginActivity gives the landing entry.
        fragmentTransaction.addToBackStack("landing_page");
        fragmentTransaction.commit();
    }

    @Override
    public void onForgetPasswordResponse(ForgetPasswordResponseModel response) {
        // The reply is ignored once the fragment is no longer added, and a null reply is dropped
        // without a message.
        if (isAdded()) {
            if (response != null && response.getSuccess()) {
                // The actual user name and user id are stored for the password screen, which then
                // opens with an empty verification id.
                PrefsManager.getInstance().putString("username_login", response.getActualUserName());
                PrefsManager.getInstance().putString("user_id", response.getUserId());
                openForgotPassword("");
            } else if (response != null) {
                AppUtils.showSnackBar(landingLytFull, response.getError().getMessage());
            }
        }
    }


    @Override
    public void onGuestForgotPasswordResponse(GuestForgotPasswordResponse response) {
        if (response != null && response.getSuccess()) {
            PrefsManager.getInstance().putString("user_id", response.getUserId());
            // Unlike the reply above, only the user id is stored here, and the server's
            // verification id is passed on.
            openForgotPassword(response.getVerificationId());
        } else if (response != null) {
            AppUtils.showSnackBar(landingLytFull, response.getError().getMessage());
        }
    }

    private void handleSingleMatch(CheckUserNameResponse response) {
        // The flag is set true first and cleared again in the branch that has no actual user name.
        PrefsManager.getInstance().putBoolean("is_username_present", true);
        if (response.getActualUserName() != null && !TextUtils.isEmpty(response.getActualUserName())) {
            // commit only schedules the transaction, so the user-name preference written next is
            // already stored when the login screen is built on the main thread.
            openLogin();
            PrefsManager.getInstance().putString("username_login", response.getActualUserName());
        } else {
            GuestForgotPasswordRequest gForgotPwdRequest = new GuestForgotPasswordRequest();
            gForgotPwdRequest.setEmailOrPhone(email);
            // The reply arrives in onGuestForgotPasswordResponse, which opens the password screen
            // on success.
            presenter.requestGuestForgotPassword(true, gForgotPwdRequest);
            PrefsManager.getInstance().putBoolean("is_username_present", false);
        }

    }

    @Override
    public void onProgressChanged(boolean show) {
        showProgress(show);
    }

    @Override
    public void showError(String message) {
        AppUtils.showSnackBar(landingLytFull, message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.landing_account_name:
                // Only the Go action submits. Returning true reports every editor action from this
                // view as handled.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitEmail();
                }
                break;
        }
        return true;
    }

    @Override
    public void showProgress(boolean show) {
        // Progress display is delegated to the host activity captured in onAttach.
        loadingListener.showProgress(show);
    }


    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.signin_layout_password_topimage:
                // The host activity reloads its configurations and shows the picker dialog.
                configDialogHost.onConfigDialogRequested();
                break;
        }
        return true;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }

    @Override
    public void hideProgress(boolean hide) {

    }
}
