/*
 * Runs the sign-in server calls for the LoginContract3 screens on the io scheduler and delivers
 * each result on the main thread to the view given at construction. Every subscription is kept in
 * one CompositeSubscription that detach clears. The five sign-in calls send their failures through
 * onCallFailed, which hides the progress bar, logs the failure and passes the parsed message to
 * onLoginError. It hides the progress bar even for calls that never showed it. loadGuestDetails
 * only forwards to fetchAutoPayDetails, whose failure is logged on its own and reported to the
 * view as null.
 */
package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.login.CheckUserNameResponse;
import com.cytevik.customer.models.login.ClaimReqModel;
import com.cytevik.customer.models.login.ClaimResponceModel;
import com.cytevik.customer.models.login.LoginReqModel;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.login.SocialUpdateResponseModel;
import com.cytevik.customer.models.login.UpdateSocialReqModel;
import com.cytevik.customer.models.password.GuestForgotPasswordRequest;
import com.cytevik.customer.models.password.GuestForgotPasswordResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorParser;
import com.cytevik.customer.utils.ErrorReporter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Sign-in calls of {@link LoginFragment} and {@link SocialSignupLandingFragment}: the user name
 * check, password and social log-in, claiming and linking accounts, the password-reset code and,
 * once signed in, the guest's AutoPay set-up.
 */
public class LoginPresenterImpl2 implements LoginContract3.LoginPresenter {

    /**
     * Receives every result; fixed once set, and never cleared by detach.
     */
    private final LoginContract3.LoginView view;
    /**
     * clear() in detach unsubscribes pending calls but keeps this usable for later calls.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LoginPresenterImpl2(LoginContract3.LoginView view) {
        this.view = view;
        // Registers with the view while the presenter is still being constructed.
        view.setPresenter(this);
    }

    @Override
    public void checkUserName(String userName, String socialUserId, int loginType) {
        // Turned off again in onSuccess or, through onCallFailed, on failure.
        view.onProgressBarState(true);
        Subscription subscription = ApiClient.getApiService().checkUserName(userName, socialUserId, loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CheckUserNameResponse>() {
                    @Override
                    protected void onSuccess(CheckUserNameResponse response) {
                        view.onProgressBarState(false);
                        view.onCheckUserName(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The failure goes to onLoginError, not a general error callback, because
                        // this view uses one error path for the whole sign-in.
                        onCallFailed("Check UserName Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void login(LoginReqModel request) {
        // No progress is shown here, but a failure still hides the progress bar through
        // onCallFailed.
        Subscription subscription = ApiClient.getApiService().login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<LoginResponseModel>() {
                    @Override
                    protected void onSuccess(LoginResponseModel response) {
                        // A refused log-in comes back with its error set; the view tells them apart.
                        view.onLoginSuccess(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        onCallFailed("Login Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void claimAccount(ClaimReqModel request) {
        Subscription subscription = ApiClient.getApiService().claimAccount(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ClaimResponceModel>() {
                    @Override
                    protected void onSuccess(ClaimResponceModel response) {
                        view.onClaimResponse(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        onCallFailed("Claim Account Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void updateSocialAccount(UpdateSocialReqModel request) {
        // Calls the same updateSocial endpoint that the other presenter uses; only the method and
        // view callback names differ.
        Subscription subscription = ApiClient.getApiService().updateSocial(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SocialUpdateResponseModel>() {
                    @Override
                    protected void onSuccess(SocialUpdateResponseModel response) {
                        view.onSocialUpdate(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        onCallFailed("Social Update Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void requestForgotPassword(boolean sendVerificationCode, GuestForgotPasswordRequest request) {
        view.onProgressBarState(true);
        // sendVerificationCode is passed unchanged to the API with the request.
        Subscription subscription = ApiClient.getApiService().requestGuestForgotPassword(sendVerificationCode, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestForgotPasswordResponse>() {
                    @Override
                    protected void onSuccess(GuestForgotPasswordResponse response) {
                        view.onProgressBarState(false);
                        view.onForgotPasswordResponse(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        onCallFailed("Guest Forgot Password Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Called once the guest's details are in: loads what the sign-in still needs of the guest,
     * the AutoPay set-up.
     */
    @Override
    public void loadGuestDetails(String userId) {
        // Forwards unchanged; AutoPay is the only guest detail this presenter loads.
        fetchAutoPayDetails(userId);
    }

    /**
     * The view finishes the sign-in with the guest's AutoPay set-up (null when it can't be loaded).
     */
    @Override
    public void fetchAutoPayDetails(String userId) {
        // Shows no progress bar; a result is always delivered to onAutoPayResponse, so the sign-in
        // can finish either way.
        Subscription subscription = ApiClient.getApiService().getAutoPayConfiguration(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayGetResponse>() {
                    @Override
                    protected void onSuccess(AutoPayGetResponse response) {
                        view.onAutoPayResponse(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // Logged inline rather than through onCallFailed, so neither the progress
                        // state nor onLoginError is touched by an AutoPay failure.
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "AutoPay Api", e.getLocalizedMessage()), "Login");
                        view.onAutoPayResponse(null);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The progress bar is hidden first, then the failure is logged under "Login", and only then is
     * the user-facing message, parsed by ErrorParser, sent to onLoginError.
     */
    private void onCallFailed(String api, Throwable e) {
        view.onProgressBarState(false);
        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", api, e.getLocalizedMessage()), "Login");
        view.onLoginError(ErrorParser.parseError(e).getMessage());
    }

    @Override
    public void detach() {
        // Unsubscribes every pending call; the view field stays set, and there is no separate
        // destroy here.
        subscriptions.clear();
    }
}
