/*
 * Runs the sign-up code requests. sendOtp, verifyOtp and fetchDefaultCenter each show loading, run
 * one ApiService call on the io scheduler, and on the main thread hide loading and hand the result
 * to the matching view callback. Every failure goes through onCallFailed, which hides loading,
 * reports the error under "Sign Up" and calls onResponseError. All subscriptions share one
 * CompositeSubscription, and detach clears it.
 */
package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.orgcatalog.OrganisationCatalogResModel;
import com.cytevik.customer.models.otp.SendOtpReq;
import com.cytevik.customer.models.otp.SendOtpResponse;
import com.cytevik.customer.models.otp.VerifyOtpRequest;
import com.cytevik.customer.models.otp.VerifyOtpResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Sign-up verification of {@link SignupOTPFragment}: sends the one-time code to the e-mail or phone
 * being signed up, checks the code typed in, and finds the organisation's default centre when the
 * app has none yet.
 */
public class LoginOtpPresenter implements LoginContract2.Presenter {

    /**
     * Never nulled; detach cancels the running calls instead, so callbacks do not need null
     * checks.
     */
    private final LoginContract2.View view;
    /**
     * Collects every request so that detach can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LoginOtpPresenter(LoginContract2.View view) {
        this.view = view;
        // Registers with the view during construction; LoginOtpFragment ignores this and keeps its
        // own reference.
        view.setPresenter(this);
    }

    @Override
    public void sendOtp(SendOtpReq request) {
        view.showLoading(true);
        Subscription subscription = ApiClient.getApiService().sendOtp(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SendOtpResponse>() {
                    @Override
                    protected void onSuccess(SendOtpResponse response) {
                        // Loading is hidden before the result is handed over, so the view can show
                        // a snackbar or navigate without the indicator on top.
                        view.showLoading(false);
                        view.onOtpSent(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The label only names the call in the error report.
                        onCallFailed("Send OTP Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void verifyOtp(VerifyOtpRequest request) {
        view.showLoading(true);
        Subscription subscription = ApiClient.getApiService().verifyOtp(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<VerifyOtpResponse>() {
                    @Override
                    protected void onSuccess(VerifyOtpResponse response) {
                        view.showLoading(false);
                        view.onOtpVerified(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        onCallFailed("Verify OTP Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Loads the organisation catalog, whose default centre the code is sent for.
     */
    public void fetchDefaultCenter() {
        view.showLoading(true);
        // The catalog request takes no arguments; the view takes the default centre out of the
        // response itself.
        Subscription subscription = ApiClient.getApiService().getOrganisationCatalog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<OrganisationCatalogResModel>() {
                    @Override
                    protected void onSuccess(OrganisationCatalogResModel response) {
                        view.showLoading(false);
                        view.onOrganisationCatalogLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        onCallFailed("Organisation Catalog Api", e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Shared failure path of all three requests, so each failure hides loading exactly once before
     * the view is told.
     */
    private void onCallFailed(String api, Throwable e) {
        view.showLoading(false);
        // For example, a send that fails with message m is reported as "Api Failure, Api : Send
        // OTP Api, Error : m".
        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", api, e.getLocalizedMessage()), "Sign Up");
        view.onResponseError();
    }

    @Override
    public void detach() {
        // clear, unlike unsubscribe, cancels the running calls but leaves the composite open, so
        // requests made after detach still run.
        subscriptions.clear();
    }
}
