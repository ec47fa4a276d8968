/*
 * Runs the payment screen's five service calls with RxJava. Each request comes from ApiClient's
 * service, runs on the io scheduler, is delivered on the Android main thread and hands its result
 * to one PaymentView callback. Every call but the settings load turns the view's loading state on
 * before the call and off in both outcomes, and reports failures through onPaymentError with the
 * exception's localized message. Each Subscription is added to one CompositeSubscription held by
 * the presenter.
 */
package com.cytevik.customer.screen.payment;

import com.cytevik.customer.models.CenterPaymentSettingResponse;
import com.cytevik.customer.models.InitiatePaymentRequest;
import com.cytevik.customer.models.InitiatePaymentResponse;
import com.cytevik.customer.models.PaymentSavedCardResponse;
import com.cytevik.customer.models.ProcessPaymentRequest;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Pays an invoice: saved cards, the hosted card page and the wallet (Google Pay) token flow.
 */
public class PaymentPresenter implements PaymentContract.Presenter {

    private final PaymentContract.PaymentView view;
    /**
     * Gathers the Subscription of every request started by this presenter.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Hands itself to the view at once, so the view can use the presenter as soon as it is built;
     * a null view fails here.
     */
    public PaymentPresenter(PaymentContract.PaymentView view) {
        this.view = view;
        view.onPresenterAttached(this);
    }

    /**
     * The settings load leaves the loading state alone, unlike the other four calls.
     */
    @Override
    public void loadPaymentSettings(String centerId) {
        Subscription requestCall = ApiClient.getApiService().getCenterPaymentSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CenterPaymentSettingResponse>() {
                    @Override
                    protected void onSuccess(CenterPaymentSettingResponse response) {
                        view.onPaymentSettingsLoaded(response);
                    }

                    // A failure still reaches the view, as a null response, so
                    // onPaymentSettingsLoaded must accept null. The base callback's own failure
                    // handling runs first.
                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.onPaymentSettingsLoaded(null);
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void loadPaymentAccounts(String guestId, String centerId, int type) {
        // Loading is set before subscribing and cleared in both outcomes, so neither a reply nor
        // an error leaves it on.
        view.setLoading(true);
        // Besides the guest, center and type, the request carries the fixed string "payment" and
        // false.
        Subscription requestCall = ApiClient.getApiService().getPaymentAccounts(guestId, centerId, type, "payment", false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserPaymentAccountsResponse>() {
                    @Override
                    protected void onSuccess(GetUserPaymentAccountsResponse response) {
                        view.setLoading(false);
                        view.onPaymentAccountsLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        // getLocalizedMessage is null for an exception without a message, so
                        // onPaymentError can receive null.
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void initializePayment(InitializePaymentRequest request) {
        view.setLoading(true);
        Subscription requestCall = ApiClient.getApiService().initializePayment(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InitializePaymentResponse>() {
                    @Override
                    protected void onSuccess(InitializePaymentResponse response) {
                        view.setLoading(false);
                        view.onInitializePaymentResult(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void initiatePayment(InitiatePaymentRequest request) {
        view.setLoading(true);
        // Same pattern as initializePayment, but against the initiate service, with its own
        // request and response types.
        Subscription requestCall = ApiClient.getApiService().initiatePayment(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InitiatePaymentResponse>() {
                    @Override
                    protected void onSuccess(InitiatePaymentResponse response) {
                        view.setLoading(false);
                        view.onInitiatePaymentResult(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void processPayment(String invoiceId, ProcessPaymentRequest request) {
        view.setLoading(true);
        // The invoice id travels as its own argument, next to the request object.
        Subscription requestCall = ApiClient.getApiService().processPayment(invoiceId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PaymentSavedCardResponse>() {
                    @Override
                    protected void onSuccess(PaymentSavedCardResponse response) {
                        view.setLoading(false);
                        // A successful saved-card payment is reported only through
                        // onSavedCardPayment, not through the initialize or initiate callbacks.
                        view.onSavedCardPayment(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }
}
