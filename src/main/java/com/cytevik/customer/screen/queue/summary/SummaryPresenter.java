/*
 * Fetches the queue wait time for the booking summary and passes the response to the view on the
 * main thread; a failure is only logged.
 */
package com.cytevik.customer.screen.queue.summary;

import android.util.Log;

import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the wait time and place of the queue visit just booked for its summary.
 */
public class SummaryPresenter implements QueueSummaryContract.Presenter {

    private static final String TAG = SummaryPresenter.class.getSimpleName();
    /**
     * Kept to deliver the response; the presenter holds no other state.
     */
    private final QueueSummaryContract.View view;

    public SummaryPresenter(QueueSummaryContract.View view) {
        this.view = view;
        // The view is given this presenter during construction.
        view.attachPresenter(this);
    }

    @Override
    public void fetchWaitTime(GetWaitTimeForQueueRequest request) {
        // No progress is shown and the subscription is not kept, so the request runs to
        // completion.
        ApiClient.getInstance().getQueueWaitTimes(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetWaitTimeForQueueResponse>() {
                    @Override
                    protected void onSuccess(GetWaitTimeForQueueResponse response) {
                        view.onWaitTimeReceived(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // The view is not told about a failure and keeps whatever it showed
                        // before.
                        Log.e(TAG, "wait time failed: " + e.getLocalizedMessage());
                    }
                });
    }
}
