/*
 * Sends an initialize-payment request for one of three purposes (paying from a fragment, paying,
 * or saving a card) and tells the view which one answered by calling the callback for that
 * purpose. Loading is switched on before each request and off when it ends. A failure reaches the
 * view only through that loading switch.
 */
package com.cytevik.customer.screen.webview;

import com.cytevik.customer.models.payment.InitializePaymentRequest;
import com.cytevik.customer.models.payment.InitializePaymentResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Starts the payment or card-saving transaction whose hosted page {@link WebFragment} then shows.
 */
public class PaymentPresenterImpl implements PaymentContract.PaymentPresenter {

    /**
     * Which view callback receives the answer.
     */
    private enum Purpose { FRAGMENT_PAYMENT, PAYMENT, SAVE_CARD }

    private final PaymentContract.PaymentView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public PaymentPresenterImpl(PaymentContract.PaymentView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void submitFragmentPayment(InitializePaymentRequest request) {
        initialize(request, Purpose.FRAGMENT_PAYMENT);
    }

    @Override
    public void makePayment(InitializePaymentRequest request) {
        initialize(request, Purpose.PAYMENT);
    }

    @Override
    public void createAccount(InitializePaymentRequest request) {
        initialize(request, Purpose.SAVE_CARD);
    }

    /**
     * All three public entry points end here and use the same endpoint; only the purpose captured
     * by the callback differs, so two requests in flight each report to their own callback.
     */
    private void initialize(InitializePaymentRequest request, final Purpose purpose) {
        view.setLoading(true);
        Subscription requestCall = ApiClient.getApiService().initializePayment(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InitializePaymentResponse>() {
                    @Override
                    protected void onSuccess(InitializePaymentResponse response) {
                        view.setLoading(false);
                        if (purpose == Purpose.FRAGMENT_PAYMENT) {
                            view.onPaymentInitialized(response);
                        } else if (purpose == Purpose.PAYMENT) {
                            view.onPaymentResponse(response);
                        } else {
                            view.onSavedCardResponse(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // ApiCallback's own failure handling runs first. No result callback
                        // follows, so the view learns of the failure only when loading turns
                        // false.
                        super.onFailure(e);
                        view.setLoading(false);
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void onDestroy() {
        // clear leaves the composite usable, so a request made after onDestroy still runs and
        // calls the view.
        subscriptions.clear();
    }
}
