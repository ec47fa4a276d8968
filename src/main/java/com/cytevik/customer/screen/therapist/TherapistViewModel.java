package com.cytevik.customer.screen.therapist;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Therapist requests of {@link TherapistPickerFragment} and {@link TherapistSelectionFragment}:
 * the centre's therapists for a booked service (tagged with that service's id, as one request
 * runs per booked service) and the service's details for the chosen therapist. Loading stays true
 * while any request runs; completed turns true when the last one has finished.
 */
public class TherapistViewModel extends ViewModel {

    /**
     * The therapists answered for one booked service.
     */
    public static class TherapistResult {
        private final TherapistResponse response;
        private final String serviceId;

        public TherapistResult(TherapistResponse response, String serviceId) {
            this.response = response;
            this.serviceId = serviceId;
        }

        public TherapistResponse getResponse() {
            return response;
        }

        public String getServiceId() {
            return serviceId;
        }
    }

    private final MutableLiveData<TherapistResult> therapistResult = new MutableLiveData<>();
    private final MutableLiveData<ServiceVariantListingResponse> serviceVariantListing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> completed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> retry = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private int running;

    public MutableLiveData<TherapistResult> getTherapistResult() {
        return therapistResult;
    }

    public MutableLiveData<ServiceVariantListingResponse> getServiceVariantListing() {
        return serviceVariantListing;
    }

    public MutableLiveData<ServiceVariantListingResponse> getServiceVariantResponse() {
        return serviceVariantListing;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getCompleted() {
        return completed;
    }

    public MutableLiveData<Boolean> getRetry() {
        return retry;
    }

    /**
     * The centre's therapists who perform the services, given either as a list (serviceIdList) or
     * as one comma-separated string (serviceIdsCsv, used when therapist-specific prices are shown
     * for a service with its add-ons). The result is tagged with tagServiceId. The flags
     * (therapist prices wanted, active only, queue picker blocked) describe the request the screens
     * make; the server always answers the active therapists with their prices.
     */
    public void loadTherapists(String centerId, List<String> serviceIdList, String serviceIdsCsv, Boolean withPrices,
                               boolean activeOnly, final String tagServiceId, boolean queuePickerBlocked) {
        String serviceIds = serviceIdsCsv != null ? serviceIdsCsv : (serviceIdList == null ? "" : TextUtils.join(",", serviceIdList));
        started();
        Subscription subscription = ApiClient.getApiService().getTherapists(centerId, serviceIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<TherapistResponse>() {
                    @Override
                    protected void onSuccess(TherapistResponse response) {
                        therapistResult.setValue(new TherapistResult(response, tagServiceId));
                        finished();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        retry.setValue(true);
                        finished();
                    }
                });
        subscriptions.add(subscription);
    }

    public void fetchTherapists(String centerId, List<String> serviceIdList, String serviceIdsCsv, Boolean withPrices,
                                boolean activeOnly, String tagServiceId, boolean queuePickerBlocked) {
        loadTherapists(centerId, serviceIdList, serviceIdsCsv, withPrices, activeOnly, tagServiceId, queuePickerBlocked);
    }

    /**
     * The service's details at the centre; an empty therapistId means any therapist.
     */
    public void loadServiceVariants(String serviceId, String centerId, String therapistId) {
        started();
        Subscription subscription = ApiClient.getApiService().getServiceVariants(serviceId, centerId, therapistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        serviceVariantListing.setValue(response);
                        finished();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // an empty answer still counts as this service's details having come back
                        serviceVariantListing.setValue(new ServiceVariantListingResponse());
                        retry.setValue(true);
                        finished();
                    }
                });
        subscriptions.add(subscription);
    }

    public void fetchServiceVariants(String serviceId, String centerId, String therapistId) {
        loadServiceVariants(serviceId, centerId, therapistId);
    }

    private void started() {
        running++;
        completed.setValue(false);
        loading.setValue(true);
    }

    private void finished() {
        running--;
        if (running <= 0) {
            running = 0;
            loading.setValue(false);
            completed.setValue(true);
        }
    }

    @Override
    protected void onCleared() {
        subscriptions.unsubscribe();
    }
}
