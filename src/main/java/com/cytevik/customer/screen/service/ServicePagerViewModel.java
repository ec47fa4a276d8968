/*
 * Runs the pager's network requests on the IO scheduler and delivers their answers on the main
 * thread through live data the fragment observes. Both requests turn loadingState on at the start
 * and off at the end, and each subscription goes into one CompositeSubscription that is
 * unsubscribed when the view model is cleared. A successful centre list also raises refreshFlag,
 * while a failed one only ends loading. A failed details request still posts an empty listing.
 */
package com.cytevik.customer.screen.service;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Requests of {@link ServicePagerFragment}: the centres offering the booked services (single
 * centre organisations pick theirs from it) and, when dependent services were added, the details
 * of the selected service at the selected centre.
 */
public class ServicePagerViewModel extends ViewModel {

    /**
     * Holds the last centre list; LiveData hands it to observers that attach later, for example
     * after the fragment's view is recreated.
     */
    private final MutableLiveData<CenterResponseModel> centerResponse = new MutableLiveData<>();
    private final MutableLiveData<ServiceVariantListingResponse> variantListing = new MutableLiveData<>();
    /**
     * Only ever set to true in this class, after each successful centre list.
     */
    private final MutableLiveData<Boolean> refreshFlag = new MutableLiveData<>();
    /**
     * Shared by both requests; each sets it true on start and false when it ends, success or
     * failure.
     */
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<CenterResponseModel> getCenterResponse() {
        return centerResponse;
    }

    public MutableLiveData<ServiceVariantListingResponse> getVariantListing() {
        return variantListing;
    }

    public MutableLiveData<Boolean> getRefreshFlag() {
        return refreshFlag;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * The include names ask for the centres' zone, working hours and catalog settings; serviceIds
     * and centerIds are comma-separated.
     */
    public void fetchCenters(boolean status, String zone, String workingHours, String catalogSettings, String serviceIds,
                             String latitude, String longitude, int pageNumber, int pageSize, String centerIds) {
        loadingState.setValue(true);
        // subscribeOn moves the request to the IO scheduler and observeOn brings the callbacks to
        // the main thread, where setValue must be called.
        Subscription subscription = ApiClient.getApiService().getCentersWithDetails(status, zone, workingHours, catalogSettings, serviceIds,
                latitude, longitude, pageNumber, pageSize, centerIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CenterResponseModel>() {
                    @Override
                    protected void onSuccess(CenterResponseModel response) {
                        loadingState.setValue(false);
                        centerResponse.setValue(response);
                        refreshFlag.setValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // A failure posts nothing except the end of loading, so observers of
                        // centerResponse keep the previous list, if any.
                        loadingState.setValue(false);
                    }
                });
        // Kept so that onCleared can cancel it.
        subscriptions.add(subscription);
    }

    public void fetchServiceVariants(String serviceId, String centerId) {
        loadingState.setValue(true);
        Subscription subscription = ApiClient.getApiService().getServiceVariants(serviceId, centerId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        loadingState.setValue(false);
                        variantListing.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        loadingState.setValue(false);
                        // the screen closes with its result whether or not the details came
                        variantListing.setValue(new ServiceVariantListingResponse());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        // Cancels requests still running, so their callbacks no longer post to the live data.
        subscriptions.unsubscribe();
    }
}
