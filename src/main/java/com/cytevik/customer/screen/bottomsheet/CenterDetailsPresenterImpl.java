/*
 * Backs the centre details sheet with two calls on the shared ApiClient instance: fetching open
 * times and reserving a slot. Both run on the io scheduler and report on the main thread. Failures
 * are logged under TAG and handled here rather than passed to the base callback's onFailure.
 * Subscriptions are neither kept nor unsubscribed.
 */
package com.cytevik.customer.screen.bottomsheet;

import android.util.Log;

import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorParser;

/**
 * Loads the next open slots of the centre shown in the details sheet and reserves the one picked.
 */
public class CenterDetailsPresenterImpl implements CenterDetailsContract.CenterDetailsPresenter {

    /**
     * Log tag used by both failure paths.
     */
    public static final String TAG = CenterDetailsPresenterImpl.class.getSimpleName();

    private final CenterDetailsContract.CenterDetailsView view;

    public CenterDetailsPresenterImpl(CenterDetailsContract.CenterDetailsView view) {
        this.view = view;
        // The view receives this presenter as soon as it is constructed.
        this.view.setPresenter(this);
    }

    @Override
    public void fetchAvailableTimes(AvailableTimeRequestModel request) {
        // Progress is only hidden here, on either outcome; this method never shows it.
        ApiClient.getInstance()
                .getAvailableTimes(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AvailableTimeResponseModel>() {
                    @Override
                    protected void onSuccess(AvailableTimeResponseModel response) {
                        view.hideProgress();
                        view.onAvailableTimesLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "available times failure: " + e.getLocalizedMessage());
                        view.hideProgress();
                        // On failure the slot list is replaced by the find-slot button rather than
                        // an error message.
                        view.showFindSlotButton();
                    }
                });
    }

    @Override
    public void reserveSlot(ReserveSlotRequest request) {
        view.onLoadingChanged(true);
        ApiClient.getInstance()
                .reserveSlot(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReserveSlotResponse>() {
                    @Override
                    protected void onSuccess(ReserveSlotResponse response) {
                        view.onLoadingChanged(false);
                        view.onSlotReserved(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "reserve slot failure: " + e.getLocalizedMessage());
                        view.onLoadingChanged(false);
                        // ErrorParser turns the exception into the message for the view; the two
                        // loading calls bracket the request on both paths.
                        view.onSlotReserveFailed(ErrorParser.parseError(e).getMessage());
                    }
                });
    }
}
