package com.cytevik.customer.screen.service;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads, for {@link FinishingServiceCatogoryListFragment}, the services of one category of the
 * selected centre (the fragment keeps the finishing services or prerequisites of the parent
 * service among them) and the details of the one the guest picks.
 */
public class FinishingServiceViewModel extends ViewModel {

    private final MutableLiveData<CatalogServiceResponse> catalogServices = new MutableLiveData<>();
    private final MutableLiveData<ServiceVariantListingResponse> variantListing = new MutableLiveData<>();
    private final MutableLiveData<Boolean> refresh = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<CatalogServiceResponse> getCatalogServices() {
        return catalogServices;
    }

    public MutableLiveData<ServiceVariantListingResponse> getVariantListing() {
        return variantListing;
    }

    public MutableLiveData<Boolean> getRefresh() {
        return refresh;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Throwable> getError() {
        return error;
    }

    /**
     * parentServiceId is the service (or variant) the list is shown for; in prerequisites mode the
     * fragment keeps only the parent's prerequisites, otherwise its finishing services.
     */
    public void loadCategoryServices(String categoryId, String centerId, String parentServiceId, boolean prerequisitesMode) {
        loading.setValue(true);
        Subscription subscription = ApiClient.getApiService().getCategoryServices(centerId, categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CatalogServiceResponse>() {
                    @Override
                    protected void onSuccess(CatalogServiceResponse response) {
                        loading.setValue(false);
                        catalogServices.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        loading.setValue(false);
                        error.setValue(e);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Details of the picked service or variant at the centre; once they are in, the list is
     * refreshed.
     */
    public void loadServiceDetails(String serviceId, String centerId, boolean prerequisitesMode) {
        loading.setValue(true);
        Subscription subscription = ApiClient.getApiService().getServiceVariants(serviceId, centerId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        loading.setValue(false);
                        variantListing.setValue(response);
                        refresh.setValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        loading.setValue(false);
                        error.setValue(e);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        subscriptions.unsubscribe();
    }
}
