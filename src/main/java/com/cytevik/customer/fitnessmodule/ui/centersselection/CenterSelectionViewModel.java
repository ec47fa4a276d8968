package com.cytevik.customer.fitnessmodule.ui.centersselection;

import android.location.Location;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.models.center.CenterResponseModel;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Centres of the fitness centre picker. allCenters holds every centre loaded, centerList the ones
 * shown (a search narrows it); with a known location (stored "latitude"/"longitude") each centre's
 * distance is its distance from there (the location may have been found or picked after the
 * centres were asked for), and both are ordered nearest first.
 */
public class CenterSelectionViewModel extends ViewModel {
    private static final String TAG = CenterSelectionViewModel.class.getSimpleName();
    private static final int PAGE_SIZE = 100;

    private final ArrayList<CenterPickerModelNew> centerList = new ArrayList<>();
    private final ArrayList<CenterPickerModelNew> allCenters = new ArrayList<>();
    private final MutableLiveData<CenterResponseModel> centerResponse = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> locationEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> locationEmpty = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private String guestId;

    public ArrayList<CenterPickerModelNew> getCenterList() {
        return centerList;
    }

    public List<CenterPickerModelNew> getAllCenters() {
        return new ArrayList<>(allCenters);
    }

    public MutableLiveData<CenterResponseModel> getCenterResponse() {
        return centerResponse;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getLocationEnabled() {
        return locationEnabled;
    }

    /** True while no location is known: the "near you" headers are hidden then. */
    public MutableLiveData<Boolean> getLocationEmpty() {
        return locationEmpty;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getGuestId() {
        return guestId;
    }

    /**
     * Loads the active centres with the details named by zone and workingHours (e.g. "zone",
     * "working_hours"), nearest first when a location is stored; centerIds (may be null) limits
     * the centres returned as requested ones.
     */
    public void fetchCenters(Boolean status, String zone, String workingHours, String centerIds) {
        loading.setValue(true);
        double latitude = PrefsManager.getInstance().getDouble("latitude", 0.0);
        double longitude = PrefsManager.getInstance().getDouble("longitude", 0.0);
        boolean known = latitude != 0.0 || longitude != 0.0;
        Subscription subscription = ApiClient.getApiService()
                .getCentersWithDetails(status != null && status, zone, workingHours, null, null,
                        known ? String.valueOf(latitude) : null, known ? String.valueOf(longitude) : null,
                        1, PAGE_SIZE, centerIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CenterResponseModel>() {
                    @Override
                    protected void onSuccess(CenterResponseModel response) {
                        loading.setValue(false);
                        centerResponse.setValue(response);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        Log.e(TAG, "centers failure: " + e.getLocalizedMessage());
                        loading.setValue(false);
                    }
                });
        subscriptions.add(subscription);
    }

    /** Replaces the loaded and shown centres with the response's ones, ordered by distance. */
    public void processCenterResponse(CenterResponseModel response) {
        allCenters.clear();
        if (response != null && response.getCenters() != null) {
            for (CenterNew center : response.getCenters()) {
                CenterPickerModelNew model = new CenterPickerModelNew();
                model.setCenter(center);
                model.setShowErrorMessage(false);
                allCenters.add(model);
            }
        }
        refreshCenterList();
    }

    /**
     * Measures the centres' distances (in the unit the app shows, two decimals) from the stored
     * location again, orders them by it and shows all of them.
     */
    public void refreshCenterList() {
        final double latitude = PrefsManager.getInstance().getDouble("latitude", 0.0);
        final double longitude = PrefsManager.getInstance().getDouble("longitude", 0.0);
        boolean known = latitude != 0.0 || longitude != 0.0;
        locationEmpty.setValue(!known);
        if (known) {
            boolean imperial = AppSession.getInstance().getAppSettings().getEnableImperialSystem();
            for (CenterPickerModelNew model : allCenters) {
                if (model.getCenter() != null && model.getCenter().getLocation() != null) {
                    double km = distanceTo(model.getCenter(), latitude, longitude) / 1000d;
                    model.getCenter().setDistance(Math.round((imperial ? km * 0.621371d : km) * 100d) / 100d);
                }
            }
            Collections.sort(allCenters, new Comparator<CenterPickerModelNew>() {
                @Override
                public int compare(CenterPickerModelNew o1, CenterPickerModelNew o2) {
                    return Float.compare(distanceTo(o1.getCenter(), latitude, longitude),
                            distanceTo(o2.getCenter(), latitude, longitude));
                }
            });
        }
        centerList.clear();
        centerList.addAll(allCenters);
    }

    private static float distanceTo(CenterNew center, double latitude, double longitude) {
        if (center == null || center.getLocation() == null) {
            return Float.MAX_VALUE;
        }
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, center.getLocation().getLattitude(),
                center.getLocation().getLongitude(), result);
        return result[0];
    }

    @Override
    protected void onCleared() {
        subscriptions.clear();
        super.onCleared();
    }
}
