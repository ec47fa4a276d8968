/*
 * Loads one invoice for the guest information screen and publishes it and an error flag as
 * LiveData. The request runs on an IO thread and posts to the main thread; its subscription is
 * kept so it can be cancelled when the ViewModel is cleared.
 */
package com.cytevik.customer.screen.queue.summary.guestservices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.invoice.GetInvoiceResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the invoice of a queue visit for the guest information screen: each guest's services.
 */
public class QueueGuestInfoViewModel extends ViewModel {

    /**
     * Exposed only as LiveData through the getter, so observers cannot set it.
     */
    private final MutableLiveData<GetInvoiceResponse> invoiceResponse = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadError = new MutableLiveData<>();
    /**
     * Holds the latest request, the one onCleared cancels.
     */
    private Subscription subscription;

    public LiveData<GetInvoiceResponse> getInvoiceResponse() {
        return invoiceResponse;
    }

    /**
     * True when the invoice could not be loaded.
     */
    public LiveData<Boolean> getLoadError() {
        return loadError;
    }

    public void loadInvoice(String invoiceId) {
        // Results are observed on the main thread, which setValue requires.
        subscription = ApiClient.getInstance().getQueueInvoice(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetInvoiceResponse>() {
                    @Override
                    protected void onSuccess(GetInvoiceResponse response) {
                        // The error flag is cleared before the invoice is set, so an earlier error
                        // does not stay visible after a successful retry.
                        loadError.setValue(false);
                        invoiceResponse.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The invoice LiveData keeps its previous value on failure.
                        loadError.setValue(true);
                    }
                });
    }

    @Override
    protected void onCleared() {
        // Null when loadInvoice was never called.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onCleared();
    }
}
