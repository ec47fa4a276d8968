/*
 * Sends the checkout screen's requests to the API service on the io scheduler and delivers each
 * answer to the view on the Android main thread. The settings loads report to the view only on
 * success and just log failures. The checkout load and the five invoice actions show progress
 * around the call and route failures to showError; the five actions do this through the shared
 * callWithProgress helper. loadCheckout remembers its request so that refresh can replay it, and
 * each request's subscription goes into one CompositeSubscription.
 */
package com.cytevik.customer.screen.checkout;

import android.util.Log;

import com.cytevik.customer.models.appointment.CheckoutRequestModel;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.membership.ApplyCampaignRequest;
import com.cytevik.customer.models.membership.CreditMembershipRequest;
import com.cytevik.customer.models.membership.RemovePaymentRequest;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the invoice of the checkout screen and applies promo codes and membership credits to it.
 */
public class CheckoutPresenter implements CheckoutContract.Presenter {

    private static final String TAG = CheckoutPresenter.class.getSimpleName();
    private final CheckoutContract.CheckoutView view;
    /**
     * Collects the subscription of each request this presenter starts.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The last checkout request, sent again by refresh.
     */
    private CheckoutRequestModel lastRequest;

    public CheckoutPresenter(CheckoutContract.CheckoutView view) {
        this.view = view;
        // Registers itself with the view, so creating the presenter is what hands the view its
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public void loadCenterSettings(String centerId) {
        // No progress is shown for this load, and on failure the view gets no callback, only a log
        // line.
        Subscription requestCall = ApiClient.getApiService().getCenterSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetCenterSettingResponse>() {
                    @Override
                    protected void onSuccess(GetCenterSettingResponse response) {
                        view.onCenterSettings(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "center settings failure: " + e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void loadCheckout(CheckoutRequestModel request) {
        // Saved before the call starts, so refresh repeats this request even when this load fails.
        lastRequest = request;
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().loadCheckout(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CheckoutResponseModel>() {
                    @Override
                    protected void onSuccess(CheckoutResponseModel response) {
                        view.showProgress(false);
                        // A response with an invoice is shown even if it also carries an error;
                        // one with neither leaves the screen unchanged apart from hiding progress.
                        if (response != null && response.getInvoice() != null) {
                            view.showCheckout(response);
                        } else if (response != null && response.getError() != null) {
                            view.showError(response.getError().getMessage());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        view.showError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void refresh() {
        // Before any loadCheckout there is nothing to repeat, so the call does nothing.
        if (lastRequest != null) {
            loadCheckout(lastRequest);
        }
    }

    @Override
    public void loadInvoiceSettings(String centerId) {
        // Works like loadCenterSettings: the view hears only of success, and failures are only
        // logged.
        Subscription requestCall = ApiClient.getApiService().getInvoiceSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InvoiceSettingResponse>() {
                    @Override
                    protected void onSuccess(InvoiceSettingResponse response) {
                        view.onInvoiceSettings(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "invoice settings failure: " + e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void processBasicPricing(String invoiceId) {
        callWithProgress(ApiClient.getApiService().processBasicPricing(invoiceId), view::onBasicPricing);
    }

    @Override
    public void applyCampaign(ApplyCampaignRequest request) {
        // The invoice id for the call is read from the request itself, so it must be set on the
        // request.
        callWithProgress(ApiClient.getApiService().applyCampaign(request.getInvoiceId(), request), view::onCampaignApplied);
    }

    @Override
    public void getEligibleAmount(String invoiceId, String membershipId) {
        callWithProgress(ApiClient.getApiService().getEligibleAmount(invoiceId, membershipId), view::onEligibleAmount);
    }

    @Override
    public void creditMembership(String invoiceId, CreditMembershipRequest request) {
        callWithProgress(ApiClient.getApiService().creditMembership(invoiceId, request), view::onCreditMembership);
    }

    @Override
    public void removePayment(RemovePaymentRequest request) {
        callWithProgress(ApiClient.getApiService().removePayment(request.getInvoiceId(), request), view::onPaymentRemoved);
    }

    /** Shows progress while the call runs, then hands the answer on, or shows the failure. */
    private <T> void callWithProgress(Observable<T> call, Action1<T> onAnswer) {
        view.showProgress(true);
        // subscribeOn moves the network work to the io scheduler, and observeOn brings both
        // callbacks back to the main thread, where the view may touch its widgets.
        subscriptions.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<T>() {
                    @Override
                    protected void onSuccess(T response) {
                        // Progress is hidden before the answer is handed on, so the view's handler
                        // can start a new request that shows progress again.
                        view.showProgress(false);
                        onAnswer.call(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        view.showError(e.getLocalizedMessage());
                    }
                }));
    }
}
