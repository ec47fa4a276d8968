/*
 * Runs the sign-in server calls for the login screens and hands each result to the one view given
 * at construction. Each call subscribes on the io scheduler and observes on the main thread, so
 * every view callback runs on the UI thread. Every subscription goes into one
 * CompositeSubscription, and detach or destroy cancels whatever is still pending. Only
 * checkUserName, requestGuestForgotPassword and forgotPassword show the progress bar, and each
 * hides it again in both callbacks. A failure is logged through reportFailure under the API's
 * label and then shown as the parsed error message; a failed AutoPay load passes null instead.
 */
package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.ForgetPasswordReqModel;
import com.cytevik.customer.models.ForgetPasswordResponseModel;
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
 * Sign-in calls of {@link SocialLoginFragment}, {@link CheckUserNameFragment}, {@link LandingFragment}
 * and {@link MultipleAccountsFragment}: the user name check, password and social log-in, claiming
 * an account made at a centre, linking a social account, and the password-reset codes.
 */
public class LoginPresenterImpl implements LoginContract.Presenter, LoginContract.LoginPresenter {

    /**
     * The only receiver of results; fixed for the presenter's lifetime, so a new view needs a new
     * presenter.
     */
    private final LoginContract.LoginView view;
    /**
     * Holds each in-flight call. clear() unsubscribes them but keeps the composite open, so calls
     * started after a detach still work.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The presenter registers itself with the view while it is being constructed, so the view can
     * call it as soon as this returns.
     */
    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        // The views take the presenter under one of the two presenter types.
        view.setPresenter((LoginContract.Presenter) this);
        view.setPresenter((LoginContract.LoginPresenter) this);
    }

    @Override
    public void checkUserName(String userName, String socialUserId, int loginType) {
        // The progress bar is turned on before subscribing and turned off in both callbacks; after
        // detach neither callback runs.
        view.onProgressBarState(true);
        // The request runs on Schedulers.io(), and observeOn(mainThread) brings the result back to
        // the UI thread before any view method is touched.
        Subscription subscription = ApiClient.getApiService().checkUserName(userName, socialUserId, loginType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CheckUserNameResponse>() {
                    @Override
                    protected void onSuccess(CheckUserNameResponse response) {
                        view.onProgressBarState(false);
                        view.onUserNameChecked(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.onProgressBarState(false);
                        // The failure is logged before the user sees it; the text shown is
                        // ErrorParser's message for the throwable, not the raw exception.
                        reportFailure("Check UserName Api", e);
                        view.showError(ErrorParser.parseError(e).getMessage());
                    }
                });
        // Kept here so detach can unsubscribe it if the screen goes away first.
        subscriptions.add(subscription);
    }

    @Override
    public void login(LoginReqModel request) {
        // Unlike checkUserName, this call leaves the progress state to the view.
        Subscription subscription = ApiClient.getApiService().login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<LoginResponseModel>() {
                    @Override
                    protected void onSuccess(LoginResponseModel response) {
                        // A refused log-in comes back as a response with its error set; the view
                        // tells the two apart.
                        view.onLoginSuccess(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        reportFailure("Login Api", e);
                        // A transport or server failure goes to onLoginError rather than
                        // showError, so the view handles it along with refused log-ins.
                        view.onLoginError(ErrorParser.parseError(e).getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void claimAccount(ClaimReqModel request) {
        // Claims an account without touching progress; errors surface through showError.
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
                        reportFailure("Claim Account Api", e);
                        view.showError(ErrorParser.parseError(e).getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void updateSocial(UpdateSocialReqModel request) {
        // Links a social account to the guest; the response goes to onSocialUpdateResult whatever
        // its content.
        Subscription subscription = ApiClient.getApiService().updateSocial(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SocialUpdateResponseModel>() {
                    @Override
                    protected void onSuccess(SocialUpdateResponseModel response) {
                        view.onSocialUpdateResult(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        reportFailure("Social Update Api", e);
                        view.showError(ErrorParser.parseError(e).getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void requestPasswordReset(boolean sendVerificationCode, GuestForgotPasswordRequest request) {
        // Same call under the other presenter interface's name; both go to one implementation.
        requestGuestForgotPassword(sendVerificationCode, request);
    }

    @Override
    public void requestGuestForgotPassword(boolean sendVerificationCode, GuestForgotPasswordRequest request) {
        view.onProgressBarState(true);
        // sendVerificationCode is passed unchanged to the API together with the request.
        Subscription subscription = ApiClient.getApiService().requestGuestForgotPassword(sendVerificationCode, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestForgotPasswordResponse>() {
                    @Override
                    protected void onSuccess(GuestForgotPasswordResponse response) {
                        view.onProgressBarState(false);
                        view.onGuestForgotPasswordResponse(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.onProgressBarState(false);
                        reportFailure("Guest Forgot Password Api", e);
                        view.showError(ErrorParser.parseError(e).getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void forgotPassword(ForgetPasswordReqModel request) {
        view.onProgressBarState(true);
        // Used by MultipleAccountsFragment with a request that carries only the user name; the
        // response goes to the view's forget-password callback.
        Subscription subscription = ApiClient.getApiService().forgotPassword(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ForgetPasswordResponseModel>() {
                    @Override
                    protected void onSuccess(ForgetPasswordResponseModel response) {
                        view.onProgressBarState(false);
                        view.onForgetPasswordResponse(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.onProgressBarState(false);
                        reportFailure("Forgot Password Api", e);
                        view.showError(ErrorParser.parseError(e).getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Loads the signed-in guest's AutoPay set-up; the view finishes the log-in with it (null when
     * the guest has none or it can't be loaded).
     */
    @Override
    public void onUserLoggedIn(String userId) {
        // Shows no progress bar; the view is told the result either way, so the sign-in can go on
        // after a failure.
        Subscription subscription = ApiClient.getApiService().getAutoPayConfiguration(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayGetResponse>() {
                    @Override
                    protected void onSuccess(AutoPayGetResponse response) {
                        view.onAutoPayResult(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // Logged first, then null is passed, so the view treats a failed load like
                        // a guest without AutoPay.
                        reportFailure("AutoPay Api", e);
                        view.onAutoPayResult(null);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Logs under the tag "Login" a line such as "Api Failure, Api : Login Api, Error : timeout"
     * for a throwable whose localized message is "timeout".
     */
    private void reportFailure(String api, Throwable e) {
        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", api, e.getLocalizedMessage()), "Login");
    }

    @Override
    public void detach() {
        // Cancels pending calls so their callbacks never reach a view that has gone; the presenter
        // can still start new calls afterwards.
        subscriptions.clear();
    }

    @Override
    public void destroy() {
        // Does nothing beyond detach; both names exist because the two interfaces expect them.
        detach();
    }
}
