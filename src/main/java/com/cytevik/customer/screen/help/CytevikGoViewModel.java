/*
 * Holds the Go settings data for the screens that set up AutoPay and runs the requests that fill
 * it. Each request method sets progress to true and calls the API on the I/O scheduler. Back on
 * the main thread, it sets progress to false and posts either the result to its LiveData or true
 * to error. Screens observe the LiveData through the getters and chain the calls themselves;
 * AutoPayConfigFragment, for one, fetches cards after readers and re-reads AutoPay after a save.
 * Every subscription is kept in one CompositeSubscription so it is dropped when the ViewModel is
 * cleared.
 */
package com.cytevik.customer.screen.help;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.enums.AutoPayStatus;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayConfigRequest;
import com.cytevik.customer.models.payment.AutoPayConfigResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.CardReaderResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The Go settings of {@link CytevikGoSettingsFragment} and {@link AutoPayConfigFragment}: the
 * guest's AutoPay configuration (card and default tip), the centre's card reader, the cards on
 * file and the open AutoPay authorisations that keep AutoPay from being turned off.
 */
public class CytevikGoViewModel extends ViewModel {

    /** Payment accounts usable for card payments. */
    private static final int CARD_ACCOUNTS = 8;

    /**
     * Each LiveData keeps its last value, so an observer that attaches later receives it at once.
     */
    private final MutableLiveData<GetUserPaymentAccountsResponse> paymentAccounts = new MutableLiveData<>();
    private final MutableLiveData<CardReaderResponse> cardReaders = new MutableLiveData<>();
    /** [AutoPayConfigResponse, the AutoPay state that was asked for (Boolean)]. */
    private final MutableLiveData<List<Object>> autoPayConfig = new MutableLiveData<>();
    private final MutableLiveData<AutoPayGetResponse> autoPayGet = new MutableLiveData<>();
    private final MutableLiveData<AuthorizationResponseModel> authorization = new MutableLiveData<>();
    /**
     * Shared by all requests: true means one of them failed, without saying which.
     */
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();
    /**
     * Shared by all requests, so it reflects whichever request answered last.
     */
    private final MutableLiveData<Boolean> progress = new MutableLiveData<>();
    /**
     * Collects every request's subscription so onCleared can cancel those still running.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MutableLiveData<GetUserPaymentAccountsResponse> getPaymentAccounts() {
        return paymentAccounts;
    }

    public MutableLiveData<CardReaderResponse> getCardReaders() {
        return cardReaders;
    }

    public MutableLiveData<List<Object>> getAutoPayConfig() {
        return autoPayConfig;
    }

    public MutableLiveData<AutoPayGetResponse> getAutoPayGet() {
        return autoPayGet;
    }

    public MutableLiveData<AuthorizationResponseModel> getAuthorization() {
        return authorization;
    }

    public MutableLiveData<Boolean> getError() {
        return error;
    }

    public MutableLiveData<Boolean> getProgress() {
        return progress;
    }

    public void fetchAutoPay(String guestId) {
        progress.setValue(true);
        subscriptions.add(ApiClient.getApiService().getAutoPayConfiguration(guestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayGetResponse>() {
                    @Override
                    protected void onSuccess(AutoPayGetResponse response) {
                        progress.setValue(false);
                        autoPayGet.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // ApiCallback's own failure handling runs first, and then the screen is
                        // told.
                        super.onFailure(e);
                        progress.setValue(false);
                        error.setValue(true);
                    }
                }));
    }

    /** The card reader of the guest's base centre (AVS settings and processor). */
    public void fetchCardReaders() {
        progress.setValue(true);
        subscriptions.add(ApiClient.getApiService().getCardReaders(AppSession.getInstance().getGuestBaseCenterId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CardReaderResponse>() {
                    @Override
                    protected void onSuccess(CardReaderResponse response) {
                        progress.setValue(false);
                        // The answer is also kept in the session, for code outside this model that
                        // reads the reader answer.
                        AppSession.getInstance().setCardReaderResponse(response);
                        cardReaders.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        progress.setValue(false);
                        error.setValue(true);
                    }
                }));
    }

    public void fetchPaymentAccounts() {
        progress.setValue(true);
        subscriptions.add(ApiClient.getApiService().getPaymentAccounts(AppSession.getInstance().getUserId(),
                AppSession.getInstance().getGuestBaseCenterId(), CARD_ACCOUNTS, "autopay", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserPaymentAccountsResponse>() {
                    @Override
                    protected void onSuccess(GetUserPaymentAccountsResponse response) {
                        progress.setValue(false);
                        paymentAccounts.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        progress.setValue(false);
                        error.setValue(true);
                    }
                }));
    }

    /**
     * Saves the card, tip and AutoPay switch; autoPayEnabled is the state the screen asked for and
     * is handed back with the answer.
     */
    public void updateAutoPayConfig(String guestId, AutoPayConfigRequest request, final Boolean autoPayEnabled) {
        progress.setValue(true);
        subscriptions.add(ApiClient.getApiService().saveAutoPayConfiguration(guestId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayConfigResponse>() {
                    @Override
                    protected void onSuccess(AutoPayConfigResponse response) {
                        progress.setValue(false);
                        // Example: a save sent with true posts [response, true]; observers read
                        // the response at index 0 and the requested state at index 1.
                        autoPayConfig.setValue(Arrays.<Object>asList(response, autoPayEnabled));
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        progress.setValue(false);
                        error.setValue(true);
                    }
                }));
    }

    /**
     * The guest's visits that hold an AutoPay authorisation; AutoPay may only be turned off while
     * there are none.
     */
    public void checkAuthorizations(String guestId) {
        progress.setValue(true);
        // Filters by the AUTHSUCCESS status value; null is passed as the first argument.
        subscriptions.add(ApiClient.getApiService().getAuthorization(null, AutoPayStatus.AUTHSUCCESS.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AuthorizationResponseModel>() {
                    @Override
                    protected void onSuccess(AuthorizationResponseModel response) {
                        progress.setValue(false);
                        authorization.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        progress.setValue(false);
                        error.setValue(true);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // clear unsubscribes the running requests, so no callback sets LiveData after the model is
        // cleared, and the composite stays usable.
        subscriptions.clear();
    }
}
