/*
 * Sends the two guest password requests to the API service and reports each outcome to the
 * attached view. Each request runs on the IO scheduler and delivers its result on the Android main
 * thread. The loading indicator is switched on before subscribing and off in both the success and
 * the failure callback. Every outcome is also logged as a RESET_PASSWORD analytics event with a
 * success or failure status. Each subscription is kept in one CompositeSubscription so that
 * onDestroy can cancel requests still in flight.
 */
package com.cytevik.customer.screen.login;

import com.cytevik.customer.models.login.ChangeGuestPasswordRequest;
import com.cytevik.customer.models.login.ChangeGuestPasswordResponse;
import com.cytevik.customer.models.password.GuestUpdatePasswordRequest;
import com.cytevik.customer.models.password.GuestUpdatePasswordResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.ErrorParser;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.HashMap;

/**
 * Handles the API calls for resetting and updating a guest's password.
 */

public class ForgotPasswordPresenter implements ForgotPasswordContract.Presenter {
    private ForgotPasswordContract.View view;
    /**
     * Collects every request subscription so onDestroy can cancel them together. In RxJava 1, once
     * this composite is unsubscribed, any subscription added to it later is unsubscribed at once,
     * so calls made after onDestroy never reach the view.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Registers this presenter with the view. Creating the presenter is what wires the pair
     * together, so the view must not be null.
     */
    public ForgotPasswordPresenter(ForgotPasswordContract.View view) {
        this.view = view;
        this.view.attachPresenter(this);
    }

    @Override
    public void changeGuestPassword(ChangeGuestPasswordRequest forgotPasswordRequest) {
        // Loading starts before the request is made, and each callback clears it before doing
        // anything else.
        view.setLoading(true);
        // subscribeOn(io) keeps the network call off the main thread; observeOn(mainThread) lets
        // the callbacks touch the view directly.
        Subscription changePasswordSubscription = ApiClient.getApiService().changeGuestPassword(forgotPasswordRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ChangeGuestPasswordResponse>() {
                    @Override
                    protected void onSuccess(ChangeGuestPasswordResponse response) {

                        view.setLoading(false);
                        // The view gets the response whether or not isSuccess is true, and a null
                        // response is passed on as it is. Only the analytics below tells the two
                        // apart.
                        view.onChangePasswordResponse(response);

                        HashMap<String, String> eventsDataMap = new HashMap<>();
                        // A null response, or one with isSuccess false, is logged as "failure",
                        // the same status a transport error gets.
                        if (response != null && response.isSuccess()) {
                            /* Analytics */
                            eventsDataMap.put("status", "success");
                            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.RESET_PASSWORD, eventsDataMap);
                        } else {
                            /* Analytics */
                            eventsDataMap.put("status", "failure");
                            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.RESET_PASSWORD, eventsDataMap);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        HashMap<String, String> eventsDataMap = new HashMap<>();
                        eventsDataMap.put("status", "failure");
                        AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.RESET_PASSWORD, eventsDataMap);

                        view.setLoading(false);
                        // Builds a message such as "Api Failure, Api : Reset Password Api, Error :
                        // timeout" for the error log.
                        String message = String.format("Api Failure, Api : %1$s, Error : %2$s", "Reset Password Api", e.getLocalizedMessage());
                        ErrorReporter.getInstance().logError(message, "Login");
                        // The user sees the message that ErrorParser extracts from the throwable,
                        // not the raw localized message logged above.
                        view.showError(ErrorParser.parseError(e).getMessage());

                    }
                });

        // Registered so that onDestroy can cancel this request.
        compositeSubscription.add(changePasswordSubscription);
    }

    @Override
    public void updateGuestPassword(String guestCode, GuestUpdatePasswordRequest updatePasswordRequest) {

        view.setLoading(true);
        // The guest code is passed as its own argument next to the request body.
        Subscription updatePasswordSubscription = ApiClient.getApiService().updateGuestPassword(guestCode, updatePasswordRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestUpdatePasswordResponse>() {
                    @Override
                    protected void onSuccess(GuestUpdatePasswordResponse response) {
                        view.setLoading(false);
                        // As with changeGuestPassword, the view receives every non-error response,
                        // including an unsuccessful or null one.
                        view.onGuestUpdatePasswordResponse(response);

                        HashMap<String, String> eventsDataMap = new HashMap<>();
                        if (response != null && response.isSuccess()) {
                            /* Analytics */
                            eventsDataMap.put("status", "success");
                            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.RESET_PASSWORD, eventsDataMap);
                        } else {
                            /* Analytics */
                            eventsDataMap.put("status", "failure");
                            AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.RESET_PASSWORD, eventsDataMap);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {

                        HashMap<String, String> eventsDataMap = new HashMap<>();
                        eventsDataMap.put("status", "failure");
                        // This flow logs the same RESET_PASSWORD event and status values as
                        // changeGuestPassword.
                        AnalyticsHelper.logEvent(AnalyticsEvents.RegistrationEvents.RESET_PASSWORD, eventsDataMap);

                        view.setLoading(false);
                        String message = String.format("Api Failure, Api : %1$s, Error : %2$s", "Update Password Api", e.getLocalizedMessage());
                        ErrorReporter.getInstance().logError(message, "Login");

                        // A parsed status code of 438 shows the localized
                        // incorrect_verification_code string. Any other code shows the parser's
                        // own message, so for example 500 displays whatever text ErrorParser
                        // returns.
                        if (ErrorParser.parseError(e).getStatusCode().intValue() == 438) {
                            view.showError(CmaApplication.getInstance().getString(R.string.incorrect_verification_code));
                        } else {
                            view.showError(ErrorParser.parseError(e).getMessage());
                        }
                    }
                });

        compositeSubscription.add(updatePasswordSubscription);
    }


    @Override
    public void onDestroy() {
        // Cancels every pending request so no callback reaches a view that is being destroyed.
        compositeSubscription.unsubscribe();
    }
}
