/*
 * Asks the user for location access, gets a device position, turns it into a place name and then
 * moves the user on. The turn-on button goes through requestLocation, which either reads the last
 * known location or asks for the permission. A granted permission checks location settings and
 * reads the location; when no cached location exists, periodic updates start and the first one
 * retries the read once. A found location is saved to preferences and reverse-geocoded on a worker
 * thread, and saveLocationAndProceed then finishes the host, opens the center picker or posts an
 * event. The not-now link skips location and opens the center search for a result.
 */
package com.cytevik.customer.screen.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import timber.log.Timber;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.events.LocationChangedEvent;
import com.cytevik.customer.screen.center.CenterPickerActivity;
import com.cytevik.customer.screen.center.zonesearch.CenterSearchListingActivity;
import com.cytevik.customer.screen.giftcard.GiftCardActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.SnackBarActionListener;
import com.cytevik.customer.utils.SnackbarManager;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the connection-failure listener for the auto-managed GoogleApiClient that
 * showLocationSettingsDialog uses.
 */
public class LocationPermissionFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    private static String LOG_TAG = LocationPermissionFragment.class.getSimpleName();
    // The entry point to the Fused Location Provider.
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;

    @BindView(R.id.tv_not_now)
    TextView tv_not_now;

    @BindView(R.id.text_heading)
    TextView tv_heading;

    @BindView(R.id.iv_location_permission)
    ImageView locationImageView;

    @BindView(R.id.location_heading_msg)
    TextView locationHeadingMsg;

    @BindView(R.id.btn_turn_on)
    Button btnTurnOn;

    /**
     * Set when the last-location lookup returns null. The next update delivered to
     * locationCallback then re-runs fetchCurrentLocation and clears the flag.
     */
    private boolean retryLocationFetch;
    private LocationCallback locationCallback;
    @BindView(R.id.full_lyt)
    RelativeLayout locationPermissionFullLyt;

    private boolean fromGiftCard;
    private boolean centerSelectionForceApplied;

    /**
     * Chosen on each requestLocation call. True posts LocationChangedEvent and keeps the screen
     * open; false finishes the host or opens the center picker.
     */
    private boolean postEventOnSuccess;
    Handler handler = new Handler();

    static String getLogTag() {
        return LOG_TAG;
    }

    private GoogleApiClient mGoogleApiClient;
    /**
     * Most recent position, written both by the update callback and by a successful last-location
     * lookup.
     */
    protected Location location;

    /**
     * Puts both flags into the fragment arguments so they survive recreation; onCreateView reads
     * them back with the same keys.
     */
    public static LocationPermissionFragment newInstance(boolean fromGiftCard,
                                                         boolean centerSelectionForceApplied) {
        Bundle args = new Bundle();
        args.putBoolean("from_gift_card", fromGiftCard);
        args.putBoolean("center_selection_force_applied", centerSelectionForceApplied);
        LocationPermissionFragment fragment = new LocationPermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The client is auto-managed with client id 0, so its connection follows the host
            // activity's lifecycle. Only showLocationSettingsDialog uses it.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), 0, this)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(this).build();
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            settingsClient = LocationServices.getSettingsClient(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_location_permission, container, false);
        ButterKnife.bind(this, fragmentView);
        if (getArguments() != null) {
            fromGiftCard = getArguments().getBoolean("from_gift_card", false);
            centerSelectionForceApplied = getArguments().getBoolean("center_selection_force_applied", false);
        }

        // Order matters: buildLocationSettingsRequest reads locationRequest, so
        // createLocationRequest must run first.
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();

        return fragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Routes results by request code: 119, 137 and 140 come from getRequestCode, and 110 comes
        // from the settings resolution. For example, an OK result under 119 whose intent carries
        // OPEN_CENTER_PICKER_PAGE=true matches no branch and finishes the host. Without that
        // extra, the host finishes with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 119 && !intent.getBooleanExtra("OPEN_CENTER_PICKER_PAGE", false)) {
            finishWithResult();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 137 && intent != null && getActivity() != null) {
            Intent giftIntent = new Intent(getActivity(), GiftCardActivity.class);
            giftIntent.putExtra("center_id", intent.getStringExtra("center_id"));
            giftIntent.putExtra("center_name", intent.getStringExtra("center_name"));
            startActivity(giftIntent);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 140 && intent != null && getActivity() != null) {
            Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
            homeIntent.putExtra("center_selection_force_applied", centerSelectionForceApplied);
            startActivity(homeIntent);
        }  else if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            requestLocation(false);
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }

    }

    private void createLocationCallback() {
        // Receives the updates started in checkLocationSettings. Every update refreshes location,
        // but only the first one after a null last-location lookup retries fetchCurrentLocation.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                location = locationResult.getLastLocation();
                if (retryLocationFetch) {
                    fetchCurrentLocation();
                    // The flag is cleared after the call. Because the retried lookup completes
                    // asynchronously, another null result can set it again.
                    retryLocationFetch = false;
                }
            }
        };
    }

    private void createLocationRequest() {
        // High-accuracy updates every 10 s, accepted as often as every 5 s. The same request feeds
        // both the settings check and the update subscription.
        locationRequest = new LocationRequest();
        // Desired update interval, in milliseconds.
        locationRequest.setInterval(10000L);

        // Fastest update interval, in milliseconds.
        locationRequest.setFastestInterval(5000L);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    @OnClick({R.id.tv_not_now, R.id.btn_turn_on})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_not_now:
                // Skipping works only when the host is LocationPermissionActivity. It records the
                // skip, stores 0.0/0.0 as the coordinates and lets the user choose a center from
                // the search list.
                if (getActivity() != null && getActivity() instanceof LocationPermissionActivity) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("status", "skipped");
                    AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.PERMISSION_RESPONSE, hashMap);
                    AppConstants.LOCATION_SKIP_STATE = 1;
                    PrefsManager.getInstance().putDouble("latitude", 0.0);
                    PrefsManager.getInstance().putDouble("longitude", 0.0);
                    Intent intent = new Intent(getActivity(), CenterSearchListingActivity.class);
                    intent.putExtra("from_gift_card", fromGiftCard);
                    intent.putExtra("center_selection_force_applied", centerSelectionForceApplied);
                    // The result comes back to onActivityResult under the code chosen by
                    // getRequestCode.
                    startActivityForResult(intent, getRequestCode());
                }
                break;
            case R.id.btn_turn_on:
                HashMap hashMap = new HashMap();
                // Logged with an empty parameter map.
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.LOCATION_TURN_ON, hashMap);
                // Passing false means that on success the screen finishes or opens the center
                // picker instead of posting an event.
                requestLocation(false);
                break;
            default:
                break;
        }
    }

    private int getRequestCode() {

        // The gift-card flag takes priority. fromGiftCard=true gives 137 whatever the other flag
        // is; false with forced selection gives 140; both false give 119. onActivityResult
        // branches on these same numbers.
        return fromGiftCard ? 137 : (centerSelectionForceApplied ? 140 : 119);
    }

    public void requestLocation(boolean postEventOnSuccess) {
        this.postEventOnSuccess = postEventOnSuccess;
        // With no activity attached, the permission check is skipped and fetchCurrentLocation
        // runs, which then takes its settings-dialog branch.
        if (getActivity() == null || AppUtils.hasLocationPermission(getActivity())) {
            fetchCurrentLocation();
        } else {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {

        if (getActivity() != null) {
            // Both branches make the same request through AppUtils; only the log message differs.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.i(LOG_TAG, "Displaying permission rationale to provide additional context.");
                AppUtils.requestLocationPermission(this);
            } else {
                Log.i(LOG_TAG, "Requesting permission");
                AppUtils.requestLocationPermission(this);
            }
        }
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        Log.i(LOG_TAG, "onRequestPermissionResult");
        // This callback handles only request code 105; results for other codes are ignored.
        if (requestCode == 105) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(LOG_TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HashMap hashMap = new HashMap();
                hashMap.put("status", "allowed");
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.PERMISSION_RESPONSE, hashMap);
                // Permission was granted.
                checkLocationSettings();
                fetchCurrentLocation();
            } else {
                // Permission denied.
                HashMap hashMap = new HashMap();
                hashMap.put("status", "notallowed");
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.PERMISSION_RESPONSE, hashMap);
                // The snackbar's Settings action opens the system app-details screen for a fixed
                // package name, where the user can grant the permission by hand.
                SnackbarManager.getInstance().show(locationPermissionFullLyt,
                        getString(R.string.permission_denied_explanation), getString(R.string.settings), new SnackBarActionListener() {
                            @Override
                            public void onSnackBarClicked() {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.example.clientapp", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }, true);
            }
        }
    }

    /**
     * Checks whether the device's location settings satisfy the location request.
     */

    private void checkLocationSettings() {

        if (getActivity() != null) {
            // On success, continuous updates are delivered to locationCallback on the current
            // thread's looper until onDestroyView removes them.
            settingsClient.checkLocationSettings(locationSettingsRequest)
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            Log.i(getLogTag(), "All location settings are satisfied.");
                            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                                    Looper.myLooper());
                        }
                    })
                    .addOnFailureListener(getActivity(), new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // The failure is treated as an ApiException to read its status code.
                            // Only RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE lead to any
                            // action.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    Log.i(getLogTag(), "Location settings are not satisfied. Attempting to upgrade " +
                                            "location settings ");
                                    try {
                                        // Show the dialog and check the result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // This resolution uses code 110, the code handled in
                                        // onActivityResult.
                                        rae.startResolutionForResult(getActivity(), 110);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.i(getLogTag(), "PendingIntent unable to execute request.");
                                    }
                                    break;
                                // The user has to change settings outside the app, so only a long
                                // toast is shown.
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    String errorMessage = "Location settings are inadequate, and cannot be " +
                                            "fixed here. Fix in Settings.";
                                    Log.e(getLogTag(), errorMessage);

                                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }

    }

    private void fetchCurrentLocation() {

        // Clears the session address before the new lookup begins.
        AppSession.getInstance().setLocationAddress(null);
        // If GPS is off or no activity is attached, the settings dialog is shown instead. The
        // lookup only reads the cached last location, which can be null.
        if (getActivity() != null && AppUtils.isGpsEnabled(getActivity())) {

            if (fusedLocationClient != null) {
                Task<Location> locationTask = fusedLocationClient.getLastLocation();
                if (locationTask != null) {
                    locationTask
                            .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        LocationPermissionFragment.this.location = location;
                                        // Coordinates are saved before geocoding, so they are kept
                                        // even if the address lookup fails.
                                        PrefsManager.getInstance().putDouble("latitude", LocationPermissionFragment.this.location.getLatitude());
                                        PrefsManager.getInstance().putDouble("longitude", LocationPermissionFragment.this.location.getLongitude());
                                        reverseGeocodeLocation(LocationPermissionFragment.this.location);
                                        Timber.d("location coordinates" + LocationPermissionFragment.this.location.getLatitude() + " , " + LocationPermissionFragment.this.location.getLongitude());
                                    } else {
                                        // No cached fix: the settings check starts updates or the
                                        // resolution dialog, and the flag makes the first update
                                        // retry this method.
                                        checkLocationSettings();
                                        retryLocationFetch = true;
                                        Timber.e("location fetch error XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                                    }
                                }
                            });
                }
            }
        } else {
            Timber.e("enable location");
            showLocationSettingsDialog();
        }
    }

    /**
     * Geocoder lookups block, so the work runs on a new thread. saveLocationAndProceed, and
     * whatever it triggers, therefore also runs on that thread.
     */
    public void reverseGeocodeLocation(final Location currentLocation) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Geocoder myLocation = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> myList = null;
                try {
                    // Asks for at most one address. An IOException or an out-of-range coordinate
                    // is logged and leaves myList null.
                    myList = myLocation.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
                } catch (IOException e) {
                    Log.e(getLogTag(), "error", e);
                } catch (IllegalArgumentException illegalArgumentException) {
                    Log.e(getLogTag(), "error. Latitude = " + currentLocation.getLatitude() + ", Longitude = " + currentLocation.getLongitude(), illegalArgumentException);
                }
                // Stays null when no address is found and is still passed on, so the flow
                // continues with a null place name.
                String street = null;
                if (myList != null && myList.size() > 0) {
                    Address address = myList.get(0);
                    ArrayList<String> loc = new ArrayList<>();
                    String country = address.getCountryName();
                    // The locality, not a street line, becomes both the saved address_text and the
                    // place name.
                    street = address.getLocality();
                    PrefsManager.getInstance().putString("address_text", street);
                    PrefsManager.getInstance().putDouble("latitude", currentLocation.getLatitude());
                    PrefsManager.getInstance().putDouble("longitude", currentLocation.getLongitude());
                    Location temp = new Location("");
                    temp.setLatitude(temp.getLatitude());
                    temp.setLongitude(temp.getLongitude());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                        loc.add(address.getAddressLine(i));
                }
                saveLocationAndProceed(street);
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    private void showLocationSettingsDialog() {
        if (mGoogleApiClient != null) {
            // Builds its own request for the GoogleApiClient's SettingsApi: high accuracy, 30 s
            // interval, 5 s fastest.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000L);
            locationRequest.setFastestInterval(5 * 1000L);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // Asks for the resolution dialog to always be shown when settings need to change.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED opens the dialog. It uses code 110, so the host's
                    // onActivityResult can forward the result. Other statuses and send failures
                    // produce no action.
                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            status.startResolutionForResult(getActivity(), 110);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                }
            });
        }
    }

    private void saveLocationAndProceed(String locationName) {
        Timber.d("location from coordinate" + locationName);
        // Keeps only the text before the first comma; for example, "Downtown, Central" becomes
        // "Downtown". Null or empty names are stored unchanged.
        if (!TextUtils.isEmpty(locationName) && locationName.contains(",")) {
            locationName = locationName.split(",")[0];
        }
        AppSession.getInstance().setLocationName(locationName);
        PrefsManager.getInstance().putString("place_name", locationName);
        PrefsManager.getInstance().putBoolean("is_location_added", true);
        // The event path leaves the screen open. Otherwise the launch flags decide between
        // returning RESULT_OK and going on to center selection.
        if (postEventOnSuccess) {
            EventBus.getDefault().post(new LocationChangedEvent());
        } else {
            if (!fromGiftCard && !centerSelectionForceApplied) {
                finishWithResult();
            } else {
                openCenterPicker();
            }
        }

    }

    /**
     * Returns RESULT_OK with an empty intent to whatever started the host activity.
     */
    private void finishWithResult() {
        if (getActivity() != null) {
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    /**
     * Passes both flags on to the center picker and closes the host.
     */
    private void openCenterPicker() {
        if (getActivity() != null) {
            Intent onCenterIntent = new Intent(getActivity(), CenterPickerActivity.class);
            onCenterIntent.putExtra("from_gift_card", fromGiftCard);
            onCenterIntent.putExtra("center_selection_force_applied", centerSelectionForceApplied);
            getActivity().startActivity(onCenterIntent);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the updates registered in checkLocationSettings. The client can be null if setup
        // in onCreate failed.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroyView();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
