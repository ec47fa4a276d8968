package com.cytevik.customer.screen.center;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;

import retrofit2.HttpException;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Pages through the centres for the centre list sheet, the centre picker and the zone search.
 * Every page loaded is posted as the centres response; a page that brings no centres ends the
 * paging (load finished), and a failed call posts the server's error (null when it sent none).
 */
public class CenterViewModel extends ViewModel {

    private static final String TAG = CenterViewModel.class.getSimpleName();

    private final MutableLiveData<CenterResponseModel> centersResponse = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> loadFinished = new MutableLiveData<>();
    private final MutableLiveData<Error> error = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Loads one page of centres offering the given services, nearest first when a location is
     * given; centerIds (comma-separated, may be null) are returned as the requested centres.
     */
    public void fetchCenters(boolean status, String zone, String workingHours, String catalogSettings, String serviceIds,
                             String latitude, String longitude, int pageNumber, int pageSize, String centerIds) {
        loading.setValue(true);
        Subscription subscription = ApiClient.getInstance()
                .getCentersWithDetails(status, zone, workingHours, catalogSettings, serviceIds, latitude, longitude,
                        pageNumber, pageSize, centerIds)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CenterResponseModel>() {
                    @Override
                    protected void onSuccess(CenterResponseModel response) {
                        loading.setValue(false);
                        boolean empty = response == null || response.getCenters() == null || response.getCenters().isEmpty();
                        if (response != null) {
                            centersResponse.setValue(response);
                        }
                        // Past the last page: the screens step their page counter back.
                        if (empty && pageNumber > 1) {
                            loadFinished.setValue(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "centers failure: " + e.getLocalizedMessage());
                        loading.setValue(false);
                        error.setValue(errorOf(e));
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The zone search's name for the same page load.
     */
    public void loadCenters(boolean status, String zone, String workingHours, String catalogSettings, String serviceIds,
                            String latitude, String longitude, int pageNumber, int pageSize, String centerIds) {
        fetchCenters(status, zone, workingHours, catalogSettings, serviceIds, latitude, longitude, pageNumber, pageSize, centerIds);
    }

    /**
     * The error the server sent in its body ({"error": {"statusCode", "message"}}), if any.
     */
    private static Error errorOf(Throwable e) {
        if (e instanceof HttpException && ((HttpException) e).response() != null
                && ((HttpException) e).response().errorBody() != null) {
            try {
                JsonObject body = new Gson().fromJson(((HttpException) e).response().errorBody().string(), JsonObject.class);
                if (body != null && body.has("error") && body.get("error").isJsonObject()) {
                    return new Gson().fromJson(body.get("error"), Error.class);
                }
            } catch (Exception parseError) {
                Log.e(TAG, "error body: " + parseError.getLocalizedMessage());
            }
        }
        return null;
    }

    public MutableLiveData<CenterResponseModel> getCentersResponse() {
        return centersResponse;
    }

    public MutableLiveData<CenterResponseModel> getCenterResponse() {
        return centersResponse;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getLoadFinished() {
        return loadFinished;
    }

    public MutableLiveData<Boolean> getLoadMoreStatus() {
        return loadFinished;
    }

    public MutableLiveData<Boolean> getLoadingFinished() {
        return loadFinished;
    }

    public MutableLiveData<Error> getError() {
        return error;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        subscriptions.unsubscribe();
    }
}
