/*
 * Runs the autopay screen's four server calls: payment accounts, the current configuration, saving
 * a configuration, and the open-authorisation check before turning autopay off. Each runs on the
 * RxJava io scheduler with its result on the Android main thread. Every call shows the view's
 * progress before it starts and hides it on both success and failure. Only a success reaches the
 * view's result method. All subscriptions collect in one CompositeSubscription, which release
 * clears.
 */
package com.cytevik.customer.screen.autopay;

import com.cytevik.customer.models.enums.AutoPayStatus;
import com.cytevik.customer.models.payment.AuthorizationResponseModel;
import com.cytevik.customer.models.payment.AutoPayConfigRequest;
import com.cytevik.customer.models.payment.AutoPayConfigResponse;
import com.cytevik.customer.models.payment.AutoPayGetResponse;
import com.cytevik.customer.models.payment.GetUserPaymentAccountsResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reads and saves the guest's AutoPay configuration (card and default tip).
 */
public class AutoPayPresenterImpl implements AutoPayContract.AutoPayPresenter {

    private final AutoPayContract.AutoPayContractView view;
    /**
     * Collects every in-flight request; release clears it so callbacks stop reaching the view.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public AutoPayPresenterImpl(AutoPayContract.AutoPayContractView view) {
        this.view = view;
        // Registers with the view during construction, so the view has its presenter as soon as
        // this object exists.
        view.attachPresenter(this);
    }

    @Override
    public void loadPaymentAccounts(String userId, String centerId, String source, int type) {
        view.showProgress(true);
        // The trailing false is passed as it stands. type and source go to the call in the
        // opposite order from this method's parameters.
        Subscription requestCall = ApiClient.getApiService().getPaymentAccounts(userId, centerId, type, source, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetUserPaymentAccountsResponse>() {
                    @Override
                    protected void onSuccess(GetUserPaymentAccountsResponse response) {
                        view.showProgress(false);
                        view.onPaymentAccountsLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showProgress(false);
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void fetchAutoPayStatus(String userId, final boolean afterSave) {
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().getAutoPayConfiguration(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayGetResponse>() {
                    @Override
                    protected void onSuccess(AutoPayGetResponse response) {
                        view.showProgress(false);
                        // afterSave is captured by the callback, so each response carries the flag
                        // of the call that asked for it, even when two fetches overlap.
                        view.onAutoPayLoaded(response, afterSave);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showProgress(false);
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void saveAutoPayConfig(String userId, AutoPayConfigRequest request) {
        view.showProgress(true);
        Subscription requestCall = ApiClient.getApiService().saveAutoPayConfiguration(userId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AutoPayConfigResponse>() {
                    @Override
                    protected void onSuccess(AutoPayConfigResponse response) {
                        view.showProgress(false);
                        // The save's own response is all this method reports; it does not fetch
                        // the status again itself.
                        view.onAutoPayConfigResult(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showProgress(false);
                    }
                });
        subscriptions.add(requestCall);
    }

    /**
     * AutoPay may be turned off only while no visit holds an AutoPay authorisation: the open
     * authorisations go to the view, which then disables it or explains why not.
     */
    @Override
    public void cancelAutoPay(String userId) {
        view.showProgress(true);
        // userId is not sent: the query passes null as its first argument and filters by the
        // AUTHSUCCESS status value. Nothing is turned off here.
        Subscription requestCall = ApiClient.getApiService().getAuthorization(null, AutoPayStatus.AUTHSUCCESS.getValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AuthorizationResponseModel>() {
                    @Override
                    protected void onSuccess(AuthorizationResponseModel response) {
                        view.showProgress(false);
                        view.onAuthorizationChecked(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showProgress(false);
                    }
                });
        subscriptions.add(requestCall);
    }

    @Override
    public void release() {
        // Unsubscribes the pending requests; later calls can still add new ones.
        subscriptions.clear();
    }
}
