/*
 * Sends each gift card request through one helper that turns an RxJava request into LiveData
 * values. The request's own LiveData gets the response, and two flags shared by all requests
 * report loading and failure. Subscriptions are collected so the pending ones are dropped when the
 * ViewModel is cleared. Each screen's accessor for the error and loading flags returns the same
 * two objects, so observing any of them sees every request.
 */
package com.cytevik.customer.screen.giftcard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.giftcard.GetGiftCardOccasions;
import com.cytevik.customer.models.giftcard.GiftCardCustomAmountResponse;
import com.cytevik.customer.models.giftcard.GiftCardInvoiceRequest;
import com.cytevik.customer.models.giftcard.GiftCardSendMailResponse;
import com.cytevik.customer.models.invoice.CancelInvoiceResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The gift card purchase after the amount: occasions and custom amounts
 * ({@link GiftCardSelectionFragment}), the invoice and its cancelling
 * ({@link GiftCardPreviewSummaryFragment}) and the gift card e-mails once paid
 * ({@link GiftCardConfirmationFragment}). Each screen names the shared error and loading flags
 * its own way.
 */
public class GiftCardConfirmationViewModel extends ViewModel {

    private final MutableLiveData<GetGiftCardOccasions> occasions = new MutableLiveData<>();
    private final MutableLiveData<GiftCardCustomAmountResponse> customAmount = new MutableLiveData<>();
    private final MutableLiveData<CheckoutResponseModel> checkout = new MutableLiveData<>();
    private final MutableLiveData<CancelInvoiceResponse> cancel = new MutableLiveData<>();
    private final MutableLiveData<GiftCardSendMailResponse> mailResponse = new MutableLiveData<>();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<GetGiftCardOccasions> occasionsData() {
        return occasions;
    }

    public MutableLiveData<GiftCardCustomAmountResponse> customAmountData() {
        return customAmount;
    }

    public MutableLiveData<CheckoutResponseModel> checkoutResult() {
        return checkout;
    }

    public MutableLiveData<CancelInvoiceResponse> cancelResult() {
        return cancel;
    }

    public MutableLiveData<GiftCardSendMailResponse> getMailResponse() {
        return mailResponse;
    }

    /**
     * errorData, errorFlag and getError all return this one object; in this class it is only ever
     * set to true.
     */
    public MutableLiveData<Boolean> errorData() {
        return error;
    }

    public MutableLiveData<Boolean> errorFlag() {
        return error;
    }

    public MutableLiveData<Boolean> getError() {
        return error;
    }

    /**
     * loadingData, progressFlag and getLoading are aliases. One flag serves all requests, so when
     * two run at once it turns false as soon as the first one finishes.
     */
    public MutableLiveData<Boolean> loadingData() {
        return loading;
    }

    public MutableLiveData<Boolean> progressFlag() {
        return loading;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void loadOccasions(String search) {
        call(ApiClient.getApiService().getGiftCardOccasions(search), occasions, "Gift Card Occasions Api");
    }

    public void loadCustomAmount(String centerId, String amount, String validityDays) {
        // GiftCardPresenter.customAmountBody builds the request body from the amount and
        // validity-days strings exactly as the caller passes them.
        call(ApiClient.getApiService().createCustomGiftCardAmount(centerId, GiftCardPresenter.customAmountBody(amount, validityDays)),
                customAmount, "Gift Card Custom Amount Api");
    }

    /**
     * Creates the invoice for the gift cards in the request; it is paid on the payment screen.
     */
    public void loadCheckout(GiftCardInvoiceRequest request) {
        call(ApiClient.getApiService().createGiftCardInvoice(request), checkout, "Gift Card Invoice Api");
    }

    public void cancelInvoice(String invoiceId) {
        call(ApiClient.getApiService().cancelGiftCardInvoice(invoiceId), cancel, "Cancel Invoice Api");
    }

    /**
     * Issues the gift cards of a paid invoice and mails them to their recipients.
     */
    public void sendGiftCardMail(String invoiceId) {
        call(ApiClient.getApiService().sendGiftCardMail(invoiceId), mailResponse, "Gift Card Mail Api");
    }

    private <T> void call(Observable<T> request, final MutableLiveData<T> result, final String apiName) {
        // LiveData.setValue must run on the main thread, so every public load method must be
        // called from it; the setValue calls in the callbacks already run there because of
        // observeOn.
        loading.setValue(true);
        subscriptions.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<T>() {
                    @Override
                    protected void onSuccess(T response) {
                        // Loading is cleared before the result is set, so an observer of the
                        // result already sees loading as false.
                        loading.setValue(false);
                        result.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", apiName, e.getLocalizedMessage()), "Gift Card");
                        loading.setValue(false);
                        // A failure leaves the request's own result LiveData at its previous value
                        // and changes only the shared error flag.
                        error.setValue(true);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // clear() unsubscribes the pending requests, so their callbacks no longer set LiveData
        // once the ViewModel is finished.
        subscriptions.clear();
    }
}
