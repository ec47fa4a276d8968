/*
 * Runs the two guest profile requests for the account view and hands their results back to it.
 * Each method turns the view's loading on, sends the request with the stored user id on an io
 * thread, and observes on the main thread so the view callbacks touch the UI there. Loading is
 * turned off when the request ends either way. A failure is only logged: the view receives no
 * result callback.
 */
package com.cytevik.customer.screen.account;

import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.appointment.GuestUpdateReq;
import com.cytevik.customer.models.appointment.GuestUpdateResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.customer.utils.PrefsManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads and saves the signed-in guest's profile for the account screens.
 */
public class GuestProfilePresenterImpl implements AccountContract.AccountPresenter {

    private final AccountContract.AccountView view;

    public GuestProfilePresenterImpl(AccountContract.AccountView view) {
        // The view is stored before setPresenter so any call the view makes back into this
        // presenter finds it set.
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadGuestDetails() {
        view.showLoading(true);
        // A missing user_id preference sends an empty string as the guest id.
        ApiClient.getApiService().getGuestDetails(PrefsManager.getInstance().getString("user_id", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestDetailsResponse>() {
                    @Override
                    protected void onSuccess(GuestDetailsResponse response) {
                        view.showLoading(false);
                        view.onGuestDetailsLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // On failure the view only loses its loading state; onGuestDetailsLoaded
                        // is not called, so the form stays as it was.
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Guest Details Api", e.getLocalizedMessage()), "Guest Details");
                        view.showLoading(false);
                    }
                });
    }

    /**
     * The guest in the request is the one saved; the server answers success or an error message.
     */
    @Override
    public void updateGuest(GuestUpdateReq request) {
        view.showLoading(true);
        ApiClient.getApiService().updateGuest(PrefsManager.getInstance().getString("user_id", ""), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestUpdateResponse>() {
                    @Override
                    protected void onSuccess(GuestUpdateResponse response) {
                        view.showLoading(false);
                        // The raw response goes to the view, which decides between a success and a
                        // server error.
                        view.onGuestUpdated(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Guest Update Api", e.getLocalizedMessage()), "Guest Details");
                        view.showLoading(false);
                    }
                });
    }
}
