package com.cytevik.customer.screen.service;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the services of one catalog category of the current centre for
 * {@link ServiceCatogoryListFragment}, and the details (variants, add-ons, finishing services) of
 * the service or variant the guest picks. The flag live data is the loading state, the completion
 * live data turns true when a request has finished either way.
 */
public class ServiceViewModel extends ViewModel {

    private final MutableLiveData<CatalogServiceResponse> catalogLiveData = new MutableLiveData<>();
    private final MutableLiveData<ServiceVariantListingResponse> variantLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> completionLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> flagLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<CatalogServiceResponse> getCatalogLiveData() {
        return catalogLiveData;
    }

    public MutableLiveData<ServiceVariantListingResponse> getVariantLiveData() {
        return variantLiveData;
    }

    public MutableLiveData<Boolean> getCompletionLiveData() {
        return completionLiveData;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * The services of the category at the current centre; the server prices them for the
     * signed-in guest (guestId).
     */
    public void loadCategory(String guestId, String categoryId) {
        flagLiveData.setValue(true);
        Subscription subscription = ApiClient.getApiService().getCategoryServices(AppSession.getInstance().getCenterId(), categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CatalogServiceResponse>() {
                    @Override
                    protected void onSuccess(CatalogServiceResponse response) {
                        flagLiveData.setValue(false);
                        catalogLiveData.setValue(response);
                        completionLiveData.setValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        flagLiveData.setValue(false);
                        errorLiveData.setValue(e);
                        completionLiveData.setValue(true);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Details of a service or variant of the current centre, for the signed-in guest (guestId).
     */
    public void fetchVariants(String serviceId, String guestId) {
        flagLiveData.setValue(true);
        Subscription subscription = ApiClient.getApiService().getServiceVariants(serviceId, AppSession.getInstance().getCenterId(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServiceVariantListingResponse>() {
                    @Override
                    protected void onSuccess(ServiceVariantListingResponse response) {
                        flagLiveData.setValue(false);
                        variantLiveData.setValue(response);
                        completionLiveData.setValue(true);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        flagLiveData.setValue(false);
                        errorLiveData.setValue(e);
                        completionLiveData.setValue(true);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        subscriptions.unsubscribe();
    }
}
