package com.cytevik.customer.screen.queue.center;

import com.cytevik.customer.models.queue.direction.Direction;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.google.android.gms.maps.model.LatLng;

/**
 * Queue center map: {@link QueueCenterPickerMapFragment} is the view.
 */
public interface QueueCenterContract {

    interface View {

        void setPresenter(Presenter presenter);

        void setLoading(boolean visible);

        void onWaitTimesReceived(GetWaitTimeForQueueResponse response);

        void onDirectionsReceived(Direction direction);
    }

    interface Presenter {

        void fetchWaitTimes(GetWaitTimeForQueueRequest request);

        /**
         * Asks the Google directions API for the route between the two points.
         */
        void fetchDirections(LatLng origin, LatLng destination, String apiKey);
    }
}
