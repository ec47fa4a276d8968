/*
 * Runs the four requests of the tip screen against the API service. Each is subscribed on the IO
 * scheduler and observed on the main thread, and each answer goes straight to the matching view
 * callback. None of them signals loading, and every failure sends only the throwable's localized
 * message to onPaymentError, so the view cannot tell which request failed. The requests are
 * independent and may be in flight at once; all are held in one CompositeSubscription that
 * onDestroy clears.
 */
package com.cytevik.customer.screen.tips;

import com.cytevik.customer.models.appointment.CheckoutRequestModel;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the invoice and tip settings for the tip screen and pays a tip with the guest's AutoPay card.
 */
public class TipPresenterImpl implements PaymentTipContract.TipPresenter {

    /**
     * The view is held for the presenter's whole lifetime, so onDestroy must be called before the
     * view goes away to stop callbacks from reaching it.
     */
    private final PaymentTipContract.PaymentTipView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public TipPresenterImpl(PaymentTipContract.PaymentTipView view) {
        this.view = view;
        // Hands this presenter to the view before the constructor returns, so the view can start
        // requests from inside that callback.
        view.onPresenterAttached(this);
    }

    @Override
    public void getCheckoutDetails(CheckoutRequestModel request) {
        Subscription requestCall = ApiClient.getApiService().loadCheckout(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CheckoutResponseModel>() {
                    @Override
                    protected void onSuccess(CheckoutResponseModel response) {
                        view.onCheckoutLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // getLocalizedMessage may return null, so onPaymentError can receive null
                        // here and in the other three failure handlers.
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void getInvoiceSettings(String centerId) {
        Subscription requestCall = ApiClient.getApiService().getInvoiceSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InvoiceSettingResponse>() {
                    @Override
                    protected void onSuccess(InvoiceSettingResponse response) {
                        view.onInvoiceSettingsLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void getAutoPaySettings(String userId) {
        // Takes a user id, unlike getInvoiceSettings, which takes a centre id; the answer goes to
        // onAutoPayLoaded unchanged.
        Subscription requestCall = ApiClient.getApiService().getAutoPayConfiguration(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayGetResponse>() {
                    @Override
                    protected void onSuccess(AutoPayGetResponse response) {
                        view.onAutoPayLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void initializePayment(InitializePaymentRequest request) {
        Subscription requestCall = ApiClient.getApiService().initializePayment(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InitializePaymentResponse>() {
                    @Override
                    protected void onSuccess(InitializePaymentResponse response) {
                        // Only the initialization answer is reported here; the view decides what
                        // the payment needs next.
                        view.onPaymentInitialized(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.onPaymentError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void onDestroy() {
        // This is clear, not unsubscribe: pending requests are cancelled but the composite stays
        // usable, so requests made after onDestroy still run.
        subscriptions.clear();
    }
}
