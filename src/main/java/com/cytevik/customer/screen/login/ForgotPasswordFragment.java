/*
 * Serves two password flows from one layout, chosen by the from_forgot_password_page argument.
 * When it is true, the first field holds a verification code and the presenter's
 * updateGuestPassword is called; otherwise the screen is relabelled as a change-password form and
 * changeGuestPassword sends old and new passwords. newInstance packs the arguments that
 * onCreateView reads, updateTitles relabels the views in onViewCreated, and validateInputs must
 * pass before any request is built. The presenter answers through the two response methods, which
 * record analytics through trackPasswordStatus, show a success dialog, then either add
 * SocialLoginFragment or go back. The host activity must implement LoadingListener2.
 */
package com.cytevik.customer.screen.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.login.ChangeGuestPasswordRequest;
import com.cytevik.customer.models.login.ChangeGuestPasswordResponse;
import com.cytevik.customer.models.password.GuestUpdatePasswordRequest;
import com.cytevik.customer.models.password.GuestUpdatePasswordResponse;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.HashMap;

/**
 * The presenter is created directly in onCreateView and reports back through the contract's
 * response, loading and error methods.
 */
public class ForgotPasswordFragment extends BaseFragment
    implements ForgotPasswordContract.View {

    @BindView(R.id.forgotpwd_ll_parent)
    LinearLayout llParent;
    @BindView(R.id.forgot_txt_message)
    TextView tvForgotTextMessage;
    @BindView(R.id.forgotpwd_btn_proceed)
    Button btnProceed;
    @BindView(R.id.forgotpwd_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.forgotpwd_new_password)
    EditText etNewPassword;
    @BindView(R.id.forgotpwd_tin_verification_code)
    TextInputLayout tInVerificationCode;
    @BindView(R.id.forgotpwd_tin_new_password)
    TextInputLayout tInNewPassword;
    @BindView(R.id.forgotscreen_txt_top)
    TextView tvScreenTitle;

    private ForgotPasswordContract.Presenter presenter;
    private LoadingListener2 callbacks;
    /**
     * Starts as the stored username_login value and is replaced by the user_name argument whenever
     * arguments exist.
     */
    private String userName;
    private String verificationId;
    private boolean fromForgotPasswordPage;
    /**
     * Selects which analytics event trackPasswordStatus logs; values it does not list log nothing.
     */
    private String forgotPasswordFrom;

    /**
     * The bundle keys written here are the ones onCreateView reads back.
     */
    public static ForgotPasswordFragment newInstance(boolean fromForgotPasswordPage, String user,
        String forgotPwdFrom, String verificationId) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("from_forgot_password_page", fromForgotPasswordPage);
        args.putString("forgot_password_from", forgotPwdFrom);
        args.putString("verification_id", verificationId);
        args.putString("user_name", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected boolean logScreenView() {
        HashMap<String, String> params = new HashMap<>();
        // Logs the screen event here with an empty parameter map and hands false back to the
        // BaseFragment hook.
        AnalyticsHelper.logEvent("forgot-password-screen", params);
        return false;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement LoadingListener2.
        callbacks = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        ButterKnife.bind(this, view);
        presenter = new ForgotPasswordPresenter(this);
        // Fallback username when no arguments were supplied.
        userName = PrefsManager.getInstance().get("username_login", "");
        Bundle bundle = getArguments();
        if (bundle != null) {
            forgotPasswordFrom = bundle.getString("forgot_password_from", "");
            userName = bundle.getString("user_name");
            verificationId = bundle.getString("verification_id");
            fromForgotPasswordPage = getArguments().getBoolean("from_forgot_password_page", false);
            forgotPasswordFrom = getArguments().getString("forgot_password_from", "");
        }
        // A horizontal gradient background is applied only when the appId resource matches that
        // one package id.
        if(getResources().getString(R.string.appId).equalsIgnoreCase("com.example.wellnessapp")){
            llParent.setBackground(AppUtils.createHorizontalGradient());
        }
        // The username is formatted into the instruction text, for example a username of "sam"
        // fills the string's placeholder with "sam".
        String strMessage = String.format(getString(R.string.forget_passwd_mesg), userName);
        tvForgotTextMessage.setText(strMessage);

        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitles();
    }

    private void updateTitles() {

        // Outside the forgot-password flow the title and instructions are hidden and the two
        // inputs become old and new password, with matching button text and accessibility
        // description.
        if(!fromForgotPasswordPage) {
            tvScreenTitle.setVisibility(View.GONE);
            tvForgotTextMessage.setVisibility(View.GONE);
            tInVerificationCode.setHint(getString(R.string.old_password));
            tInNewPassword.setHint(getString(R.string.new_password));
            btnProceed.setText(getString(R.string.change_password));
            btnProceed.setContentDescription(getString(R.string.change_password_btn_content_desc));
        }

        // Until a successful change sets is_username_present, the title reads as a password reset.
        if(!PrefsManager.getInstance().get("is_username_present", false)) {
            tvScreenTitle.setText(getString(R.string.reset_password));
        }
    }

    @OnClick({ R.id.forgotpwd_btn_proceed })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgotpwd_btn_proceed:
                // The raw text is validated first; the requests below send the trimmed text.
                String verificationCode = etVerificationCode.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                if (validateInputs(verificationCode, newPassword)) {
                    AppUtils.hideKeyboard(getActivity());
                    if (fromForgotPasswordPage) {
                        // In this flow the first field's text goes out as both the old password
                        // and the verification code, along with the verificationId argument.
                        GuestUpdatePasswordRequest request = new GuestUpdatePasswordRequest();
                                request.setOldPassword(etVerificationCode.getText().toString().trim());
                                request.setNewPassword(etNewPassword.getText().toString().trim());
                                request.setVerificationId(verificationId);
                                request.setVerificationCode(
                                        etVerificationCode.getText().toString().trim());
                        // Falls back to an empty user id when none is stored.
                        presenter.updateGuestPassword(PrefsManager.getInstance().get("user_id", ""), request);
                    } else {
                        ChangeGuestPasswordRequest changePasswordRequest =
                                new ChangeGuestPasswordRequest();
                        changePasswordRequest.setOldPassword(
                                etVerificationCode.getText().toString().trim());
                        changePasswordRequest.setNewPassword(
                                etNewPassword.getText().toString().trim());
                        changePasswordRequest.setUsername(userName);
                        changePasswordRequest.setUserId(
                                PrefsManager.getInstance().get("user_id", ""));
                        presenter.changeGuestPassword(changePasswordRequest);
                    }
                }
                break;
        }
    }

    private boolean validateInputs(String verificationCode, String newPassword) {
        // Clearing both errors first removes messages from an earlier attempt.
        tInVerificationCode.setError(null);
        tInNewPassword.setError(null);

        // Checks run in order and stop at the first failure, so an empty code and an empty
        // password show only the code error.
        if (TextUtils.isEmpty(verificationCode)) {
            // The field label in the message follows the mode, either verification code or old
            // password.
            tInVerificationCode.setError(String.format(getString(R.string.please_enter),
                    fromForgotPasswordPage ? getString(R.string.verification_code)
                            : getString(R.string.old_password)));
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            tInNewPassword.setError(String.format(getString(R.string.please_enter),
                    fromForgotPasswordPage ? getString(R.string.password)
                            : getString(R.string.new_password)));
            return false;
        }
        // Strength rules live in AppUtils.isStrongPassword; failing them shows one generic
        // message.
        if (!AppUtils.isStrongPassword(newPassword)) {
            tInNewPassword.setError(getString(R.string.enter_valid_password));
            return false;
        }
        // The identical-value check is skipped when hosted by SocialLoginActivity; elsewhere code
        // "abc123" with new password "abc123" is rejected.
        if (!(getActivity() instanceof SocialLoginActivity)) {
            if (verificationCode.equals(newPassword)) {
                tInNewPassword.setError(getString(R.string.new_password_should_different));
                return false;
            }
        }
        return true;
    }

    @Override public void onChangePasswordResponse(ChangeGuestPasswordResponse response) {
        if (response != null && response.isSuccess()) {
            trackPasswordStatus("success");
            // A returned username is kept for later logins only when it is non-empty, and the
            // username-present flag is always set on success.
            if (response.getUsername() != null && !TextUtils.isEmpty(response.getUsername())) {
                PrefsManager.getInstance().put("username_login", response.getUsername());
            }
            PrefsManager.getInstance().put("is_username_present", true);
            DialogUtils.showAlert(getActivity(), getString(R.string.pwd_changed),
                    getString(R.string.ok_lable), false, new DialogUtils.DialogClickListener() {
                        // The dialog callback ignores which button was pressed; navigation depends
                        // only on the host activity type.
                        @Override public void onClickDialog(boolean isOkButtonPressed) {
                            if (getActivity() instanceof SocialLoginActivity) {
                                navigateToSocialLogin();
                            } else {
                                getActivity().onBackPressed();
                            }
                        }
                    });
        } else {
            // A failure with no error object shows nothing and only records the failure status.
            if (response != null && response.getError() != null) {

                showError(response.getError().getMessage());
            }
            trackPasswordStatus("failure");
        }
    }

    @Override public void onGuestUpdatePasswordResponse(GuestUpdatePasswordResponse response) {
        if (response != null && response.isSuccess()) {
            trackPasswordStatus("success");
            if (getActivity() != null) {
                DialogUtils.showAlert(getActivity(), getString(R.string.pwd_changed),
                        getString(R.string.ok_lable), false,
                        isPositiveBtnPressed -> navigateBack(isPositiveBtnPressed));
            }
        } else {
            // The error report is sent only when both a message and a status code are present.
            if (response != null
                    && (response.getError() != null && response.getError().getMessage() != null
                            && response.getError().getStatusCode() != null)) {
                String msg = String.format("Api Error, Error : %1$s, code: %2$s",
                        response.getError().getMessage(), response.getError().getStatusCode());
                ErrorReporter.getInstance().logError(msg, "Login");
            }
            trackPasswordStatus("failure");

            // Status 438 shows the incorrect-verification-code text instead of the server message;
            // other errors show the message when there is one.
            if (response != null && response.getError() != null && response.getError().getStatusCode() != null
                    && response.getError().getStatusCode().intValue() == 438) {
                showError(getString(R.string.incorrect_verification_code));
            } else if (response != null && response.getError() != null && response.getError().getMessage() != null) {
                showError(response.getError().getMessage());
            }
        }
    }

    /**
     * The button flag is accepted to match the dialog callback but does not change where the
     * screen goes.
     */
    private void navigateBack(boolean isPositiveBtnPressed) {
        if (getActivity() instanceof SocialLoginActivity) {
            navigateToSocialLogin();
        } else {
            getActivity().onBackPressed();
        }
    }

    private void navigateToSocialLogin() {
        // The username and the new password are stored before SocialLoginFragment is added.
        PrefsManager.getInstance().put("email_id", userName);
        AppSession.getInstance().setPassword(etNewPassword.getText().toString().trim());
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        SocialLoginFragment loginFragment = SocialLoginFragment.Companion.newInstance(true, "", 0, "", "");
        trans.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right,
                R.anim.slide_to_left);
        // add, not replace, so this fragment stays under the login fragment in the container.
        trans.add(R.id.container, loginFragment, "fragment_login");
        trans.commit();
    }

    private void trackPasswordStatus(String status) {
        // Each known origin maps to its own analytics event with the same status parameter, for
        // example from_login with "success" logs LOGIN_PASSWORD_RESET with status success.
        if (forgotPasswordFrom.equalsIgnoreCase("from_profile_screen")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("status", status);
            AnalyticsHelper.logEvent(AnalyticsEvents.ConfirmationEvents.PASSWORD_CHANGED, params);
        } else if (forgotPasswordFrom.equalsIgnoreCase("from_claim_username")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("status", status);
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.CLAIM_USERNAME_PASSWORD_SET, params);
        } else if (forgotPasswordFrom.equalsIgnoreCase("from_multiple_accounts")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("status", status);
            AnalyticsHelper.logEvent(AnalyticsEvents.ForgotPasswordEvents.RESET_PASSWORD, params);
        } else if (forgotPasswordFrom.equalsIgnoreCase("from_login")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("status", status);
            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.LOGIN_PASSWORD_RESET, params);
        }
    }

    @Override public void setLoading(boolean isLoadingStarted) {
        callbacks.showLoading(isLoadingStarted);
    }

    @Override public void showError(String errorMsg) {
        // The snackbar is shown for any message, but only a non-null message is sent to
        // ErrorReporter.
        AppUtils.showSnackBar(llParent, errorMsg);
        if (errorMsg != null) {
            ErrorReporter.getInstance().logError(errorMsg, "Login");
        }
    }

    /**
     * Empty because the presenter is constructed in onCreateView.
     */
    @Override public void attachPresenter(ForgotPasswordContract.Presenter presenter) {
    }
}
