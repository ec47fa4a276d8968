/*
 * Runs the two network steps of self-pay set-up and exposes their outcomes as LiveData for the
 * screen to observe. fetchUserPaymentAccountList loads the centre's card readers, saves them in
 * AppSession and posts them to cardReaderLiveData. updateUserPaymentConfigurations then loads the
 * guest's card accounts in the "selfpay" context into paymentAccountsLiveData. Both calls share
 * progressLiveData, which is true while a call runs and false after either outcome, and
 * errorLiveData, which is set on any failure.
 */
package com.cytevik.customer.screen.help;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Self-pay set-up of {@link SelfCheckinFragment}: first the centre's card reader (its AVS settings
 * decide how a card is added), then the guest's cards on file.
 */
public class SelfCheckinViewModel extends ViewModel {

    /** Payment accounts usable for card payments. */
    private static final int CARD_ACCOUNTS = 8;

    private final MutableLiveData<GetUserPaymentAccountsResponse> paymentAccountsLiveData = new MutableLiveData<>();
    private final MutableLiveData<CardReaderResponse> cardReaderLiveData = new MutableLiveData<>();
    /**
     * Only ever set to true, by a failure of either call.
     */
    private final MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> progressLiveData = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<GetUserPaymentAccountsResponse> getPaymentAccountsLiveData() {
        return paymentAccountsLiveData;
    }

    public MutableLiveData<CardReaderResponse> getCardReaderLiveData() {
        return cardReaderLiveData;
    }

    public MutableLiveData<Boolean> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Boolean> getProgressLiveData() {
        return progressLiveData;
    }

    /**
     * Starts the self-pay set-up with the centre's card reader; the screen answers it with
     * {@link #updateUserPaymentConfigurations()}.
     */
    public void fetchUserPaymentAccountList() {
        // setValue must run on the main thread, so these methods are called from it. Results come
        // back there too through observeOn.
        progressLiveData.setValue(true);
        subscriptions.add(ApiClient.getApiService().getCardReaders(AppSession.getInstance().getGuestBaseCenterId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CardReaderResponse>() {
                    @Override
                    protected void onSuccess(CardReaderResponse response) {
                        progressLiveData.setValue(false);
                        // Stored in the session before it is posted, so observers of
                        // cardReaderLiveData can already read it from AppSession.
                        AppSession.getInstance().setCardReaderResponse(response);
                        cardReaderLiveData.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The base ApiCallback failure handling runs first, then progress is
                        // cleared and the error is posted.
                        super.onFailure(e);
                        progressLiveData.setValue(false);
                        errorLiveData.setValue(true);
                    }
                }));
    }

    /** Loads the guest's cards on file once the card reader's settings are known. */
    public void updateUserPaymentConfigurations() {
        progressLiveData.setValue(true);
        // Same account type as the AutoPay sheet, but in the "selfpay" context.
        subscriptions.add(ApiClient.getApiService().getPaymentAccounts(AppSession.getInstance().getUserId(),
                AppSession.getInstance().getGuestBaseCenterId(), CARD_ACCOUNTS, "selfpay", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserPaymentAccountsResponse>() {
                    @Override
                    protected void onSuccess(GetUserPaymentAccountsResponse response) {
                        progressLiveData.setValue(false);
                        paymentAccountsLiveData.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        progressLiveData.setValue(false);
                        errorLiveData.setValue(true);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // Unsubscribes pending calls when the ViewModel is cleared, so no callback posts to the
        // LiveData afterwards.
        subscriptions.clear();
    }
}
