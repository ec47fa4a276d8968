/*
 * Fetches the queue centre map's data through ApiClient on the io scheduler and delivers it on the
 * main thread: wait times for the centres and a route between two points. The wait-time call wraps
 * itself in the view's loading state. Both calls only log their failures, so after an error the
 * view gets no result callback.
 */
package com.cytevik.customer.screen.queue.center;

import android.util.Log;

import com.cytevik.customer.models.queue.direction.Direction;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.ErrorParser;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the queue centres' wait times and the route to a centre for the map.
 */
public class QueueCenterPresenter implements QueueCenterContract.Presenter {

    private static final String TAG = QueueCenterPresenter.class.getSimpleName();
    private final QueueCenterContract.View view;

    /**
     * Registers itself on the view during construction, so the view holds its presenter before any
     * fetch.
     */
    public QueueCenterPresenter(QueueCenterContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void fetchWaitTimes(GetWaitTimeForQueueRequest request) {
        // Loading goes on here and off in both outcomes. On failure the view receives only
        // setLoading(false), and the parsed error message goes to the log.
        view.setLoading(true);
        ApiClient.getInstance().getQueueWaitTimes(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GetWaitTimeForQueueResponse>() {
                    @Override
                    protected void onSuccess(GetWaitTimeForQueueResponse response) {
                        view.setLoading(false);
                        view.onWaitTimesReceived(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        view.setLoading(false);
                        Log.e(TAG, "wait times failed: " + ErrorParser.parseError(e).getMessage());
                    }
                });
    }

    /**
     * The directions service is the one AppConfig.mapApiUrl names; points go as "lat,lng".
     */
    @Override
    public void fetchDirections(LatLng origin, LatLng destination, String apiKey) {
        // The URL is AppConfig.mapApiUrl with "directions/json" appended directly, so the base
        // must end in its own separator. No loading state is shown for this call.
        ApiClient.getInstance().getDirections(AppConfig.mapApiUrl + "directions/json", toParam(origin), toParam(destination), apiKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Direction>() {
                    @Override
                    protected void onSuccess(Direction direction) {
                        view.onDirectionsReceived(direction);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "directions failed: " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Locale.ENGLISH keeps the decimal point a dot whatever the device locale. %f gives six
     * decimals, so a point at 12.5, -3.25 becomes "12.500000,-3.250000".
     */
    private static String toParam(LatLng point) {
        return String.format(Locale.ENGLISH, "%f,%f", point.latitude, point.longitude);
    }
}
