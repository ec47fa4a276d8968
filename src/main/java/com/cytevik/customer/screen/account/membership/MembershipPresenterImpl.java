/*
 * Fetches a membership's balance and a category's services, each on an io thread with results
 * observed on the main thread, and reports them to the view between setLoading(true) and
 * setLoading(false). Every subscription is added to one CompositeSubscription, so onDestroy
 * cancels whatever is still running and the view then gets no further callbacks. The two calls
 * differ on failure: a balance failure still calls onBalanceLoaded with null, while a services
 * failure only resets loading.
 */
package com.cytevik.customer.screen.account.membership;

import android.text.TextUtils;

import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.membership.MembershipBalanceResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.ErrorReporter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a membership's credit balance and the services a benefit covers for
 * {@link ServiceCreditMembershipDetailsFragment}.
 */
public class MembershipPresenterImpl implements MembershipContract.MembershipPresenter {

    private final MembershipContract.MembershipView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public MembershipPresenterImpl(MembershipContract.MembershipView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * A failed call hands the view a null response, which closes the details screen.
     */
    @Override
    public void fetchMembershipBalance(String membershipId) {
        view.setLoading(true);
        Subscription subscription = ApiClient.getApiService().getMembershipBalance(membershipId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<MembershipBalanceResponse>() {
                    @Override
                    protected void onSuccess(MembershipBalanceResponse response) {
                        view.setLoading(false);
                        view.onBalanceLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Membership Balance Api", e.getLocalizedMessage()), "Membership");
                        view.setLoading(false);
                        view.onBalanceLoaded(null);
                    }
                });
        // Kept so onDestroy can unsubscribe it if the screen closes mid-request.
        subscriptions.add(subscription);
    }

    /**
     * An empty centerId means the guest's selected centre.
     */
    @Override
    public void fetchServices(String centerId, String categoryName) {
        // TextUtils.isEmpty is true for both null and "". With no selected centre, the empty value
        // is sent unchanged.
        if (TextUtils.isEmpty(centerId) && AppSession.getInstance().getSelectedCenter() != null) {
            centerId = AppSession.getInstance().getSelectedCenter().getCenterId();
        }
        view.setLoading(true);
        Subscription subscription = ApiClient.getApiService().getMembershipServices(centerId, categoryName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CatalogServiceResponse>() {
                    @Override
                    protected void onSuccess(CatalogServiceResponse response) {
                        view.setLoading(false);
                        view.onServicesLoaded(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Membership Services Api", e.getLocalizedMessage()), "Membership");
                        // onServicesLoaded is not called on failure; the view sees only loading
                        // turning off.
                        view.setLoading(false);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // clear unsubscribes all current requests but leaves the composite usable, so later
        // fetches on this presenter still work.
        subscriptions.clear();
    }
}
