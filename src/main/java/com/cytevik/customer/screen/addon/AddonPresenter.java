/*
 * Requests the service variants for a service, centre and therapist and reports them to the view.
 * Progress is shown for the request. A response with a service goes to onAddOnsLoaded, while a
 * response without one or a failed call gives onError with an empty ErrorInfo. onRequestCompleted
 * follows either way, and onDestroy cancels a request still running.
 */
package com.cytevik.customer.screen.addon;

import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the add-ons of a booked service (or variant) at the centre, for the chosen therapist.
 */
public class AddonPresenter {

    private final AddonContract.AddonView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public AddonPresenter(AddonContract.AddonView view) {
        // Unlike the account presenters, it does not register itself with the view, which has no
        // setPresenter.
        this.view = view;
    }

    /**
     * therapistId may be empty (any therapist).
     */
    public void loadAddOns(String serviceId, String centerId, String therapistId) {
        view.showProgress(true);
        Subscription subscription = ApiClient.getApiService().getServiceVariants(serviceId, centerId, therapistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        view.showProgress(false);
                        // A null response or one without a service is reported the same way as a
                        // network failure.
                        if (response != null && response.getService() != null) {
                            view.onAddOnsLoaded(response);
                        } else {
                            view.onError(new AddonContract.ErrorInfo());
                        }
                        view.onRequestCompleted();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        view.onError(new AddonContract.ErrorInfo());
                        view.onRequestCompleted();
                    }
                });
        subscriptions.add(subscription);
    }

    public void onDestroy() {
        // Unsubscribes pending requests so no callback reaches a view that is gone.
        subscriptions.clear();
    }
}
