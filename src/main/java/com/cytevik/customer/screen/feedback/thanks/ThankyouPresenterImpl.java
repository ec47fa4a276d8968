/*
 * Loads a centre's review site settings as soon as the centre id is set and hands them to the view
 * given at construction. The view's loading state is on for the request's run. Failures are logged
 * under the "Feedback" tag.
 */
package com.cytevik.customer.screen.feedback.thanks;

import com.cytevik.customer.models.feedback.FeedbackreviewSettingResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.ErrorReporter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a centre's review site settings (the links offered on the thank-you page).
 */
public class ThankyouPresenterImpl implements ThankyouContract.ThankyouPresenter {

    private final ThankyouContract.ThankyouView view;

    public ThankyouPresenterImpl(ThankyouContract.ThankyouView view) {
        this.view = view;
        // The default onPresenterAttached passes the presenter on to onStateChanged, so a view
        // overrides either name to keep it.
        view.onPresenterAttached(this);
    }

    @Override
    public void setCenterId(String centerId) {
        view.setLoading(true);
        ApiClient.getApiService().getReviewSettings(centerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<FeedbackreviewSettingResponse>() {
                    @Override
                    protected void onSuccess(FeedbackreviewSettingResponse response) {
                        view.setLoading(false);
                        // A null body ends loading without a settings callback, so the view keeps
                        // whatever it showed before.
                        if (response != null) {
                            view.onReviewSettingsLoaded(response);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ErrorReporter.getInstance().logError(String.format("Api Failure, Api : %1$s, Error : %2$s", "Review Settings Api", e.getLocalizedMessage()), "Feedback");
                        view.setLoading(false);
                    }
                });
    }
}
