package com.cytevik.customer.screen.checkout;

import android.util.Log;

import com.cytevik.customer.models.appointment.CheckoutRequestModel;
import com.cytevik.customer.models.appointment.CheckoutResponseModel;
import com.cytevik.customer.models.membership.ApplyCampaignRequest;
import com.cytevik.customer.models.membership.ApplyCampaignResponse;
import com.cytevik.customer.models.membership.CreditMembershipRequest;
import com.cytevik.customer.models.membership.CreditMembershipResponse;
import com.cytevik.customer.models.membership.EligibleAmountResponse;
import com.cytevik.customer.models.membership.ProcessBasicPricingResponse;
import com.cytevik.customer.models.membership.RemovePaymentRequest;
import com.cytevik.customer.models.membership.RemovePaymentResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.models.setting.InvoiceSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the invoice of the checkout screen and applies promo codes and membership credits to it.
 */
public class CheckoutPresenter implements CheckoutContract.Presenter {

    private static final String TAG = CheckoutPresenter.class.getSimpleName();
    private final CheckoutContract.CheckoutView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The last checkout request, sent again by refresh.
     */
    private CheckoutRequestModel lastRequest;

    public CheckoutPresenter(CheckoutContract.CheckoutView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadCenterSettings(String centerId) {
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
        lastRequest = request;
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().loadCheckout(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CheckoutResponseModel>() {
                    @Override
                    protected void onSuccess(CheckoutResponseModel response) {
                        view.showProgress(false);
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
        if (lastRequest != null) {
            loadCheckout(lastRequest);
        }
    }

    @Override
    public void loadInvoiceSettings(String centerId) {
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
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().processBasicPricing(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ProcessBasicPricingResponse>() {
                    @Override
                    protected void onSuccess(ProcessBasicPricingResponse response) {
                        view.showProgress(false);
                        view.onBasicPricing(response);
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
    public void applyCampaign(ApplyCampaignRequest request) {
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().applyCampaign(request.getInvoiceId(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ApplyCampaignResponse>() {
                    @Override
                    protected void onSuccess(ApplyCampaignResponse response) {
                        view.showProgress(false);
                        view.onCampaignApplied(response);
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
    public void getEligibleAmount(String invoiceId, String membershipId) {
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().getEligibleAmount(invoiceId, membershipId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<EligibleAmountResponse>() {
                    @Override
                    protected void onSuccess(EligibleAmountResponse response) {
                        view.showProgress(false);
                        view.onEligibleAmount(response);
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
    public void creditMembership(String invoiceId, CreditMembershipRequest request) {
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().creditMembership(invoiceId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CreditMembershipResponse>() {
                    @Override
                    protected void onSuccess(CreditMembershipResponse response) {
                        view.showProgress(false);
                        view.onCreditMembership(response);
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
    public void removePayment(RemovePaymentRequest request) {
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().removePayment(request.getInvoiceId(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<RemovePaymentResponse>() {
                    @Override
                    protected void onSuccess(RemovePaymentResponse response) {
                        view.showProgress(false);
                        view.onPaymentRemoved(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.showProgress(false);
                        view.showError(e.getLocalizedMessage());
                    }
                });
        subscriptions.add(requestCall);
    }
}
