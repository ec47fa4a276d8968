/*
 * Loads one user's referral details and passes them to a view. The constructor registers the
 * presenter with its view, so creating the presenter wires the pair. loadReferralDetails runs the
 * request on the io scheduler and delivers the outcome on the Android main thread. There, either
 * outcome hides the progress bar before showing the details or an error.
 */
package com.cytevik.customer.screen.referral;

import com.cytevik.customer.models.referral.ReferrelDetailsResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the guest's referral code, invitation link and earnings for the referral screens.
 */
public class ReferralPresenterImpl implements ReferralContract.ReferralPresenter {

    private final ReferralContract.ReferralView view;

    public ReferralPresenterImpl(ReferralContract.ReferralView view) {
        this.view = view;
        // The view can call loadReferralDetails as soon as this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void loadReferralDetails(String userId) {
        // The bar is shown before the request starts, and both outcomes below hide it again.
        view.progressBarState(true);
        ApiClient.getApiService().getReferralDetails(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReferrelDetailsResponse>() {
                    @Override
                    protected void onSuccess(ReferrelDetailsResponse response) {
                        view.progressBarState(false);
                        view.showReferralDetails(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The failure and its message are logged before the view is told to show
                        // an error.
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Referral Details Api", e.getLocalizedMessage()), "Referral");
                        view.progressBarState(false);
                        view.showError();
                    }
                });
    }
}
