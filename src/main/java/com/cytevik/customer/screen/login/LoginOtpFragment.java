/*
 * Drives the code screen. When the view is created, it reads the e-mail or phone and the default
 * centre from PrefsManager. If no centre is stored, it first has the presenter load the
 * organisation catalog, and the code is sent once a default centre arrives. Each send builds a
 * SendOtpReq, keeps the verificationId from the answer, and starts the resend lock. Verify sends
 * that id with the typed code and centre, and onOtpVerified picks the next screen. onDestroyView
 * removes the pending resend timer and detaches the presenter.
 */
package com.cytevik.customer.screen.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.Phone;
import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.otp.SendOtpReq;
import com.cytevik.customer.models.otp.SendOtpResponse;
import com.cytevik.customer.models.otp.VerifyOtpRequest;
import com.cytevik.customer.models.otp.VerifyOtpResponse;
import com.cytevik.customer.screen.queue.guest.QueueGuestActivity;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

/**
 * Sign-up verification of the older sign-in screens ({@link LandingFragment}): a code is sent to
 * the e-mail address or phone number entered there, and once the guest types it in,
 * {@link SignUpPageFragment} takes the details. In the queue sign-in ("queue_login") the code goes
 * on to the profile choice of {@link QueueGuestActivity} instead. Resend waits 30 seconds after
 * each send.
 */
public class LoginOtpFragment extends BaseFragment implements LoginContract2.View {

    private View rootView;
    private EditText otpText;
    private Button verifyButton;
    private Button resendButton;
    /**
     * The host activity must implement LoadingListener2; otherwise the cast in onAttach throws
     * ClassCastException.
     */
    private LoadingListener2 loadingListener;
    private LoginContract2.Presenter presenter;
    /**
     * Handler() binds to the Looper of the thread that creates the fragment; it only runs the
     * delayed re-enable of the resend button.
     */
    private final Handler handler = new Handler();
    private String emailOrPhone;
    private String centerId;
    /**
     * Stays null until a send succeeds; every verify sends the value held at that moment.
     */
    private String verificationId;

    public static LoginOtpFragment newInstance() {
        return newInstance(false);
    }

    public static LoginOtpFragment newInstance(boolean queueLogin) {
        LoginOtpFragment fragment = new LoginOtpFragment();
        Bundle args = new Bundle();
        // onOtpVerified reads this flag through getArguments(), so the fragment must be created
        // through newInstance.
        args.putBoolean("queue_login", queueLogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadingListener = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_signup_otp, container, false);
        otpText = rootView.findViewById(R.id.login_otp_txt_top);
        verifyButton = rootView.findViewById(R.id.login_otp_verify);
        resendButton = rootView.findViewById(R.id.login_resend_Otp);
        // The presenter's constructor calls setPresenter, which does nothing here; this assignment
        // is what stores it.
        presenter = new LoginOtpPresenter(this);

        // If no "email_id" is stored, sendOtp's guard returns, so no code is ever sent and resend
        // does nothing.
        emailOrPhone = PrefsManager.getInstance().getString("email_id", "");
        TextView message = rootView.findViewById(R.id.forgot_txt_message);
        message.setText(String.format(getString(R.string.forget_passwd_mesg), emailOrPhone));

        verifyButton.setOnClickListener(v -> verifyOtp());
        resendButton.setOnClickListener(v -> {
            // Clears the old code so that a code from an earlier send is not verified against the
            // new verificationId.
            otpText.setText("");
            sendOtp();
        });
        otpText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                verifyOtp();
                return true;
            }
            return false;
        });

        centerId = PrefsManager.getInstance().getString("default_center_id", "");
        // fetchDefaultCenter is not part of LoginContract2.Presenter, hence the cast; sending
        // resumes in onOrganisationCatalogLoaded.
        if (TextUtils.isEmpty(centerId)) {
            ((LoginOtpPresenter) presenter).fetchDefaultCenter();
        } else {
            sendOtp();
        }
        return rootView;
    }

    private void sendOtp() {
        // Both values are required; with either one empty the call does nothing and the resend
        // timer is not started.
        if (TextUtils.isEmpty(emailOrPhone) || TextUtils.isEmpty(centerId)) {
            return;
        }
        SendOtpReq request = new SendOtpReq();
        // Anything the platform e-mail pattern rejects, digits or otherwise, is sent as a phone
        // number.
        if (Patterns.EMAIL_ADDRESS.matcher(emailOrPhone).matches()) {
            request.setEmail(emailOrPhone);
        } else {
            Phone phone = new Phone();
            phone.setNumber(emailOrPhone);
            request.setPhone(phone);
        }
        request.setCenterId(centerId);
        presenter.sendOtp(request);
        // The lock starts when the request is sent, not when it is answered, so a failed send
        // still disables resend for the full period.
        startResendTimer();
    }

    private void startResendTimer() {
        resendButton.setEnabled(false);
        resendButton.setAlpha(0.5f);
        // The delay is 30000 ms, that is 30 seconds, after which the button is enabled and fully
        // opaque again.
        handler.postDelayed(() -> {
            resendButton.setEnabled(true);
            resendButton.setAlpha(1f);
        }, 30000);
    }

    private void verifyOtp() {
        String otp = otpText.getText().toString().trim();
        // A blank code is ignored with no message.
        if (TextUtils.isEmpty(otp)) {
            return;
        }
        AppUtils.hideKeyboard(getActivity());
        VerifyOtpRequest request = new VerifyOtpRequest();
        request.setOTP(otp);
        request.setCenterId(centerId);
        request.setVerificationId(verificationId);
        presenter.verifyOtp(request);
    }

    @Override
    public void setPresenter(LoginContract2.Presenter presenter) {
    }

    @Override
    public void showLoading(boolean show) {
        loadingListener.showLoading(show);
    }

    @Override
    public void onOtpSent(SendOtpResponse sendOtpResponse) {
        // A null error counts as success; only then is the verificationId replaced.
        if (sendOtpResponse.getError() == null) {
            verificationId = sendOtpResponse.getVerificationId();
        } else {
            AppUtils.showSnackBar(rootView, sendOtpResponse.getError().getMessage());
        }
    }

    @Override
    public void onOtpVerified(VerifyOtpResponse verifyOtpResponse) {
        // getVerified() is a Boolean, so a null value counts as not verified instead of failing to
        // unbox.
        boolean verified = verifyOtpResponse.getVerified() != null && verifyOtpResponse.getVerified();
        // The queue path hands the code and verificationId to QueueGuestActivity and closes the
        // current activity. It depends on getActivity() being non-null at this point.
        if (verified && getArguments().getBoolean("queue_login") && getActivity() != null) {
            startActivity(new Intent(getActivity(), QueueGuestActivity.class)
                    .putExtra("otp", otpText.getText().toString().trim())
                    .putExtra("verification_id", verificationId));
            getActivity().finish();
        } else if (verified && getFragmentManager() != null) {
            // SignUpPageFragment gets the centre, verificationId and code. The back stack entry
            // lets back return to this screen.
            SignUpPageFragment fragment = SignUpPageFragment.newInstance(centerId, verificationId, otpText.getText().toString().trim());
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, fragment, "signup_page_fragment");
            transaction.addToBackStack("signup_page_fragment");
            transaction.commit();
        } else if (verifyOtpResponse.getError() != null) {
            // A server error message is shown as is; a response that is neither verified nor
            // carries an error gets the generic failure text.
            AppUtils.showSnackBar(rootView, verifyOtpResponse.getError().getMessage());
        } else {
            AppUtils.showSnackBar(rootView, getString(R.string.otp_failure_message));
        }
    }

    @Override
    public void onOrganisationCatalogLoaded(OrganisationCatalogResModel orgResModel) {
        // Without a default centre in the catalog nothing is sent, and centerId stays empty, so
        // resend does nothing either.
        if (orgResModel != null && orgResModel.getOrganization() != null
                && !TextUtils.isEmpty(orgResModel.getOrganization().getDefaultCenterId())) {
            centerId = orgResModel.getOrganization().getDefaultCenterId();
            sendOtp();
        }
    }

    @Override
    public void onResponseError() {
        AppUtils.showSnackBar(rootView, getString(R.string.unable_toget_response));
    }

    @Override
    public void onDestroyView() {
        // Removes the pending re-enable, so it cannot touch the resend button of a destroyed view.
        handler.removeCallbacksAndMessages(null);
        // Cancels any send, verify or catalog call still running, so no result reaches this
        // fragment after its view is gone.
        presenter.detach();
        super.onDestroyView();
    }
}
