package com.cytevik.customer.screen.queue.summary;

import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;

/**
 * Queue booking summary: {@link QueueSummaryFragment} is the view.
 */
public interface QueueSummaryContract {

    interface View {

        void attachPresenter(Presenter presenter);

        /**
         * Called when a switch of the summary is turned on or off.
         */
        void onToggle(boolean status);

        void onWaitTimeReceived(GetWaitTimeForQueueResponse response);
    }

    interface Presenter {

        void fetchWaitTime(GetWaitTimeForQueueRequest request);
    }
}
