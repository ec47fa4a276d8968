/*
 * Fetches the guest's loyalty summary when start is called, on an io thread with results observed
 * on the main thread. Progress is shown for the request and hidden whether it succeeds or fails.
 * The view gets the summary only when the response carries one, and a failure is only logged.
 */
package com.cytevik.customer.screen.account;

import com.cytevik.customer.models.LoyaltyProgSummaryResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the signed-in guest's loyalty points summary for {@link LoyaltyFragment}.
 */
public class LoyaltyPresenterImpl implements LoyaltyContract.LoyaltyPresenter {

    private final LoyaltyContract.LoyaltyView view;

    public LoyaltyPresenterImpl(LoyaltyContract.LoyaltyView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showProgress(true);
        ApiClient.getApiService().getLoyaltySummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<LoyaltyProgSummaryResponse>() {
                    @Override
                    protected void onSuccess(LoyaltyProgSummaryResponse response) {
                        // Progress is hidden before the check, so it also clears when no summary
                        // is shown.
                        view.showProgress(false);
                        // A guest outside the programme gets no summary model.
                        if (response != null && response.getLoyaltySummaryModel() != null) {
                            view.showLoyaltySummary(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The view gets no callback on failure, only the progress reset.
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Loyalty Summary Api", e.getLocalizedMessage()), "Loyalty");
                        view.showProgress(false);
                    }
                });
    }
}
