/*
 * Runs the three payment requests on the io scheduler, delivers their results on the main thread
 * and publishes them through LiveData that the fragment observes. Each request sets loading to
 * true before it starts and back to false on either outcome. A failure also posts true to the one
 * shared error LiveData, so an observer cannot tell which request failed. Every subscription is
 * held in one CompositeSubscription, which is cleared when the ViewModel is destroyed.
 */
package com.cytevik.customer.screen.account;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.models.payment.RemoveCreditCardOnFileResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The guest's saved cards for {@link AccountPaymentFragment}: the centre's card reader (processor
 * and AVS settings), the cards on file and removing one.
 */
public class AccountViewModel extends ViewModel {

    /** Payment accounts usable for card payments (the source PaymentFragment also asks for). */
    private static final int CARD_ACCOUNTS = 8;

    private final MutableLiveData<GetUserPaymentAccountsResponse> paymentAccountsLiveData = new MutableLiveData<>();
    private final MutableLiveData<RemoveCreditCardOnFileResponse> removeCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<CardReaderResponse> cardReaderLiveData = new MutableLiveData<>();
    /**
     * Shared by all three requests; only true is ever posted to it.
     */
    private final MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    /**
     * Holds every in-flight request so that onCleared can cancel them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<GetUserPaymentAccountsResponse> getPaymentAccountsLiveData() {
        return paymentAccountsLiveData;
    }

    public MutableLiveData<RemoveCreditCardOnFileResponse> getRemoveCardLiveData() {
        return removeCardLiveData;
    }

    public MutableLiveData<CardReaderResponse> getCardReaderLiveData() {
        return cardReaderLiveData;
    }

    public MutableLiveData<Boolean> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * Reads the card reader of the guest's centre; the review screen asks before paying a booking.
     */
    public void loadCardReaders(boolean fromReviewScreen) {
        // Set before subscribing, so observers see loading even if the response comes back at
        // once.
        loadingLiveData.setValue(true);
        subscriptions.add(ApiClient.getApiService().getCardReaders(AppSession.getInstance().getCenterId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CardReaderResponse>() {
                    @Override
                    protected void onSuccess(CardReaderResponse response) {
                        loadingLiveData.setValue(false);
                        // Cached in the session before being published, so code that reads the
                        // session sees the same reader settings.
                        AppSession.getInstance().setCardReaderResponse(response);
                        cardReaderLiveData.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The base callback's own failure handling runs first, then the loading
                        // and error state is updated.
                        super.onFailure(e);
                        loadingLiveData.setValue(false);
                        errorLiveData.setValue(true);
                    }
                }));
    }

    public void loadPaymentAccounts(boolean fromReviewScreen) {
        loadingLiveData.setValue(true);
        // Sends the user, the centre, the card account type and a source label picked by
        // fromReviewScreen: true sends "review", false sends "account".
        subscriptions.add(ApiClient.getApiService().getPaymentAccounts(AppSession.getInstance().getUserId(),
                AppSession.getInstance().getCenterId(), CARD_ACCOUNTS, fromReviewScreen ? "review" : "account", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserPaymentAccountsResponse>() {
                    @Override
                    protected void onSuccess(GetUserPaymentAccountsResponse response) {
                        loadingLiveData.setValue(false);
                        paymentAccountsLiveData.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        loadingLiveData.setValue(false);
                        errorLiveData.setValue(true);
                    }
                }));
    }

    /**
     * Removes the given card by its id for the current user; the result arrives only through
     * removeCardLiveData, and paymentAccountsLiveData is not reloaded here.
     */
    public void removeCard(PaymentAccount paymentAccount) {
        loadingLiveData.setValue(true);
        subscriptions.add(ApiClient.getApiService().removePaymentAccount(AppSession.getInstance().getUserId(),
                paymentAccount.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<RemoveCreditCardOnFileResponse>() {
                    @Override
                    protected void onSuccess(RemoveCreditCardOnFileResponse response) {
                        loadingLiveData.setValue(false);
                        removeCardLiveData.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        loadingLiveData.setValue(false);
                        errorLiveData.setValue(true);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // clear unsubscribes pending requests so that no callback sets LiveData after the
        // ViewModel is gone, and unlike unsubscribe it leaves the composite usable.
        subscriptions.clear();
    }
}
