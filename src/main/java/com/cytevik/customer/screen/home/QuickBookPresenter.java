/*
 * Runs the network requests of one quick book card on the io scheduler and delivers each result to
 * the view on the main thread. Every public method follows the same path: it builds an ApiService
 * observable, subscribes with an ApiCallback whose onSuccess and onFailure forward to view
 * callbacks, and adds the subscription to the one shared CompositeSubscription. The view is the
 * only other shared state, and detach clears it, so each callback checks it for null before use.
 * The composite is unsubscribed rather than cleared, so the presenter is meant to be dropped after
 * detach, not reused.
 */
package com.cytevik.customer.screen.home;

import android.text.TextUtils;

import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Requests of one quick book card: the next open slots for the earlier booking, whether its
 * therapist still performs the services, each service's details (to book it again) and the
 * reservation of the picked slot.
 */
public class QuickBookPresenter implements QuickBookContract.Presenter {

    /**
     * Set by the constructor and nulled only by detach; responses can arrive after that, which is
     * why every callback tests it first.
     */
    private QuickBookContract.Callbacks view;
    /**
     * Holds the subscription of every request started here, so that detach can cancel all of them
     * in one call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public QuickBookPresenter(QuickBookContract.Callbacks view) {
        this.view = view;
        // Hands this presenter to the view during construction, so the view has it before it can
        // ask for any request.
        view.attachPresenter(this);
    }

    /**
     * The answer is handed back with serviceId, as one request runs per booked service.
     */
    @Override
    public void fetchServiceVariants(final String serviceId, String centerId, String therapistId) {
        // Only this method and reserveSlot show the loading state; both callbacks below clear it
        // again.
        view.setLoading(true);
        Subscription subscription = ApiClient.getApiService().getServiceVariants(serviceId, centerId, therapistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        if (view != null) {
                            view.setLoading(false);
                            // serviceId is captured from the call because several of these
                            // requests can be running at once, one per booked service, and the
                            // view needs to know which answer this is.
                            view.onServiceVariantsLoaded(response, serviceId);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        if (view != null) {
                            view.setLoading(false);
                            // A failed variants lookup asks the view for a retry rather than
                            // falling back to finding slots.
                            view.onRetry();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The therapists who perform the services, to tell whether therapistId still does.
     */
    @Override
    public void fetchTherapistSlots(String centerId, ArrayList<String> serviceIds, final String therapistId) {
        // Service ids are sent as one comma-separated string, for example ["a", "b"] becomes
        // "a,b"; an empty list sends an empty string.
        Subscription subscription = ApiClient.getApiService().getTherapists(centerId, TextUtils.join(",", serviceIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TherapistResponse>() {
                    @Override
                    protected void onSuccess(TherapistResponse response) {
                        if (view != null) {
                            view.onTherapistsLoaded(response, therapistId);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        if (view != null) {
                            // If the therapist list cannot be loaded, the card falls back to the
                            // state where the guest finds slots themselves.
                            view.showFindSlotsState();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void fetchAvailableTimes(AvailableTimeRequestModel request) {
        // Neither this lookup nor the therapist lookup touches the loading state, so both run
        // without an indicator.
        Subscription subscription = ApiClient.getApiService().getAvailableTimes(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AvailableTimeResponseModel>() {
                    @Override
                    protected void onSuccess(AvailableTimeResponseModel response) {
                        if (view != null) {
                            view.onAvailableTimes(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        if (view != null) {
                            // A failed slot lookup ends in the same find-slots state as a failed
                            // therapist lookup.
                            view.showFindSlotsState();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void reserveSlot(ReserveSlotRequest request) {
        // Loading is turned on before the reservation is sent.
        view.setLoading(true);
        Subscription subscription = ApiClient.getApiService().reserveSlot(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReserveSlotResponse>() {
                    @Override
                    protected void onSuccess(ReserveSlotResponse response) {
                        if (view != null) {
                            // Success leaves the loading state to the view; only the failure path
                            // below calls setLoading(false) itself.
                            view.onSlotReserved(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        if (view != null) {
                            view.setLoading(false);
                            view.onRetry();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void detach() {
        // unsubscribe, unlike clear, leaves the composite closed, so any subscription added to it
        // later is cancelled at once.
        subscriptions.unsubscribe();
        // From here on, callbacks that were already queued find a null view and do nothing.
        view = null;
    }
}
