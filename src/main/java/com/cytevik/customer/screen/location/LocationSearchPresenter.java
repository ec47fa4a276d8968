/*
 * Fetches the first page of centres, with the requested details, for the location search view. The
 * request runs on the io scheduler and its result is observed on the main thread. Success clears
 * the loading state and hands the response over. Failure is logged and only clears the loading
 * state. The subscription is kept in a CompositeSubscription that detachView unsubscribes;
 * detachView also nulls the view, so later results are dropped.
 */
package com.cytevik.customer.screen.location;

import android.util.Log;

import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppConstants;

import rx.Subscription;

/**
 * Loads the centres whose cities the (deprecated) location search offers.
 */
public class LocationSearchPresenter implements LocationSearchContract.Presenter {

    public static final String TAG = LocationSearchPresenter.class.getSimpleName();

    private LocationSearchContract.View view;
    /**
     * Cancelled as a whole in detachView.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    public LocationSearchPresenter(LocationSearchContract.View view) {
        this.view = view;
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
        // Registers with the view during construction, before any load can be asked for.
        this.view.attachPresenter(this);
    }

    /**
     * option is one more detail to include (the catalog settings), extra the centre ids to return
     * as requested centres.
     */
    @Override
    public void loadCenters(boolean status, String zone, String workingHours, String serviceIds, String option, String extra) {
        view.setLoading(true);
        // The call always asks for page 1 of CENTER_PAGE_SIZE centres. Note the argument order:
        // option comes before serviceIds here, the reverse of loadCenters' parameters.
        Subscription subscription = ApiClient.getInstance()
                .getCentersWithDetails(status, zone, workingHours, option, serviceIds, null, null,
                        1, AppConstants.CENTER_PAGE_SIZE, extra)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CenterResponseModel>() {
                    @Override
                    protected void onSuccess(CenterResponseModel centerResponse) {
                        if (view != null) {
                            view.setLoading(false);
                            view.onCentersLoaded(centerResponse);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The view gets no result callback on failure, so it keeps whatever list
                        // it had.
                        Log.e(TAG, "centers failure: " + e.getLocalizedMessage());
                        if (view != null) {
                            view.setLoading(false);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void detachView() {
        // After this the composite stays closed, and this presenter should not be used again.
        subscriptions.unsubscribe();
        view = null;
    }
}
