/*
 * Fetches the confirmation screen's data, the centre settings and the booked invoice, as RxJava
 * requests run on an io thread and delivered on the main thread. Every subscription goes into one
 * composite so detach can stop them all together. Detach also drops the view, and every callback
 * checks for that before using it. The invoice request shows the view's progress state for its
 * whole run.
 */
package com.cytevik.customer.screen.confirm;

import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads what the booking confirmation shows: the centre's settings and the booked invoice (with
 * the state of its forms).
 */
public class ConfirmPresenter implements ConfirmContract.ConfirmContractPresenter {

    private ConfirmContract.ConfirmContractView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ConfirmPresenter(ConfirmContract.ConfirmContractView view) {
        this.view = view;
        // The view receives its presenter here, so it can store it right away; a null view fails
        // on this line.
        view.setPresenter(this);
    }

    /**
     * Nothing to set up: the requests go through ApiClient, which sends the session's
     * authorization itself.
     */
    @Override
    public void start(String authorization) {
    }

    @Override
    public void loadCenterSettings(String centerId) {
        Subscription subscription = ApiClient.getApiService().getCenterSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetCenterSettingResponse>() {
                    @Override
                    protected void onSuccess(GetCenterSettingResponse response) {
                        // Only success reaches the view, through onCenterSettings, whose default
                        // hands the settings on to onCenterSettingsLoaded.
                        if (view != null) {
                            view.onCenterSettings(response);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void loadInvoice(String invoiceId) {
        if (view != null) {
            view.setProgressVisible(true);
        }
        Subscription subscription = ApiClient.getApiService().getBookingInvoice(invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<InvoiceResponse>() {
                    @Override
                    protected void onSuccess(InvoiceResponse response) {
                        if (view != null) {
                            // Both hide calls are made because each view overrides only one name
                            // of each synonym pair, so calling both reaches whichever name it
                            // implements.
                            view.hideProgress();
                            view.setProgressVisible(false);
                            view.onInvoiceLoaded(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        if (view != null) {
                            view.hideProgress();
                            view.setProgressVisible(false);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void detach() {
        // Unsubscribing a CompositeSubscription also unsubscribes anything added to it later, so
        // the presenter cannot load again after detach; nulling the view turns any late callback
        // into a no-op.
        subscriptions.unsubscribe();
        view = null;
    }
}
