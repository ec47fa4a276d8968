/*
 * Shows centers on a map around the user's location with their queue wait times, and lets the user
 * join a queue at one or view an existing queue entry. Location permission is checked in
 * onConnected. fetchLastLocation then places the user marker and asks the presenter for wait
 * times. onWaitTimesReceived places the center markers once, marks closed centers, and keeps the
 * markers updated through a Handler loop whose interval follows the user's own wait time. A marker
 * click asks the presenter for directions, and onDirectionsReceived draws the route and fills the
 * center card. All map calls use the map field set in onMapReady, and all requests go through the
 * presenter created in onViewCreated.
 */
package com.cytevik.customer.screen.queue.center;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.booking.GuestDetailsCallback;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.fitnessmodule.utils.BookingHelper;
import com.cytevik.customer.models.appointment.Center;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.GuestDetailsResponse;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.WorkingHour;
import com.cytevik.customer.models.queue.direction.Direction;
import com.cytevik.customer.models.queue.direction.Route;
import com.cytevik.customer.models.queue.waittime.AppGroupId;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.models.queue.waittime.MapWaitTime;
import com.cytevik.customer.models.queue.waittime.ServiceWaitTime;
import com.cytevik.customer.models.setting.GetCenterSettingResponse;
import com.cytevik.customer.screen.home.HomeFragment;
import com.cytevik.customer.screen.queue.guest.QueueGuestActivity;
import com.cytevik.customer.screen.queue.confirm.QueueServiceConfirmationActivity;
import com.cytevik.customer.screen.queue.route.PolylineFactory;
import com.cytevik.customer.screen.queue.route.RouteUtils;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is itself the connection, marker-click, info-window and map-ready listener, and the
 * presenter's view, so every callback reads and writes the same fields below.
 */
public class QueueCenterPickerMapFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, QueueCenterContract.View {

    @BindView(R.id.queue_center_fav)
    ImageButton ibFav;

    @BindView(R.id.queue_center_icon)
    ImageView ivCenterIcon;

    @BindView(R.id.queue_center_addr)
    TextView tvCenterAddress;

    @BindView(R.id.queue_center_distance)
    TextView tvCenterDistance;

    @BindView(R.id.queue_center_name)
    TextView tvCenterName;

    @BindView(R.id.overlay)
    View viewOverLay;
    /**
     * Found in onViewCreated rather than bound by ButterKnife. showMap and showPermissionView
     * switch between the permission prompt and the quick-book card.
     */
    private View permissionView;
    private TextView headingMessageView;
    private CardView quickbookCard;

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private LocationSettingsRequest settingsRequest;

    private GetWaitTimeForQueueRequest waitTimeRequest;

    /**
     * Set when the last known location was null. The next location update then retries
     * fetchLastLocation once.
     */
    private boolean waitingForLocation;
    /**
     * Location the markers, routes and wait-time request are based on. It is set only from the
     * last known location, never from the update stream.
     */
    private Location userLocation;
    /**
     * Latest location delivered by the location updates requested in checkLocationSettings.
     */
    protected Location currentLocation;
    private GoogleApiClient googleApiClient;
    private GoogleMap map;
    private LoadingListener2 progressListener;
    private TextView workHoursView;
    private Handler handler;
    private Runnable refreshRunnable;
    /**
     * Only in-range centers are indexed here, so updateMarkers and applyServiceWaitTime never
     * touch out-of-range markers.
     */
    private HashMap<String, Marker> markersByCenterId = new HashMap<>();
    /**
     * Filled by partitionByRange. isInRange searches this list to make clicks on these markers do
     * nothing.
     */
    private List<Center> outOfRangeCenters = new ArrayList<>();
    private List<Center> inRangeCenters = new ArrayList<>();
    /**
     * Kept so that the next route can replace the previous distance marker and line instead of
     * adding to them.
     */
    private Marker routeMarker;
    private Polyline routePolyline;
    /**
     * Last marker the user chose to join, so its icon can be reset when another center is clicked.
     */
    private Marker selectedMarker;
    /**
     * Guards marker creation so that markers are added only for the first non-empty response of
     * each view. Later responses only update icons.
     */
    private boolean waitTimesLoaded = false;
    /**
     * Set when the server reports that the user already has a queue entry at a center, and cleared
     * when it reports none. While it is set, other centers cannot be chosen.
     */
    private String selectedCenterId;
    private List<String> favoriteCenterIds = new ArrayList<>();
    /**
     * Stored favorites keyed by guest id. The value is the same list object as favoriteCenterIds,
     * so later toggles change it too.
     */
    private HashMap<String, List<String>> favoritesMap = new HashMap<>();
    private QueueCenterContract.Presenter presenter;
    /**
     * Route length in kilometres, or in miles when the center settings enable the imperial system.
     */
    private double distance;
    private List<String> appointmentGroupIds = new ArrayList<>();
    /**
     * True after stopRefresh has cancelled a scheduled refresh. onResume restarts the loop only in
     * that case.
     */
    private boolean paused = false;
    /**
     * Wait time of the user's own queue entry, as reported by the server. refresh uses it to pick
     * the next interval.
     */
    private int waitTime = 0;
    /**
     * Delay between wait-time refreshes, in milliseconds, as Handler.postDelayed expects.
     */
    private int refreshInterval = 300000;
    private double maxDistance;

    public static QueueCenterPickerMapFragment newInstance() {
        return new QueueCenterPickerMapFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement LoadingListener2, or this cast throws
        // ClassCastException when the fragment is attached.
        this.progressListener = (LoadingListener2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connecting this client only triggers onConnected or onConnectionFailed, which start the
        // permission and location flow. Location itself is read through fusedLocationClient.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        settingsClient = LocationServices.getSettingsClient(getActivity());
        createLocationCallback();
        // createSettingsRequest reads locationRequest, so it has to run after
        // createLocationRequest.
        createLocationRequest();
        createSettingsRequest();
        // Restores the logged-in queue guest from preferences into the session before any view
        // exists.
        loadQueueUser();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.queue_center_picker_map_fragment, container, false);
        ButterKnife.bind(this, result);
        // The map is requested each time the view is created. onMapReady sets map and registers
        // the marker and info-window listeners.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning from the system settings screen opened by the turn-on button: the
        // prompt is still showing, but permission may now be granted.
        if (permissionView.getVisibility() == View.VISIBLE && AppUtils.hasLocationPermission(getActivity())) {
            showMap();
            fetchLastLocation();
        }

        // Restarts the refresh immediately, not after a delay, so the wait times are current as
        // soon as the screen is back.
        if (paused) {
            scheduleRefresh(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when stopRefresh already ran, for example before opening another screen.
        if (!this.paused) {
            stopRefresh();
        }
    }


    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Each update overwrites currentLocation. Updates keep arriving until
                // onDestroyView removes this callback.
                currentLocation = locationResult.getLastLocation();
                if (waitingForLocation) {
                    // The first update after a missing last location means a fix is now available,
                    // so the normal path runs once and the flag stops further retries.
                    fetchLastLocation();
                    waitingForLocation = false;
                }
                super.onLocationResult(locationResult);
            }
        };
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Asks for an update every 10 s, accepting one as often as every 5 s, at high accuracy.
        // The settings check is built from this same request.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        permissionView = view.findViewById(R.id.location_permission_view);
        headingMessageView = view.findViewById(R.id.location_heading_msg);
        quickbookCard = view.findViewById(R.id.quickbook_full);
        workHoursView = view.findViewById(R.id.single_center_work_hours);
        // The presenter is created here, so wait times and directions cannot be requested before
        // the view exists.
        presenter = new QueueCenterPresenter(this);

        // Connecting after the views are found matters: onConnected may show the permission view,
        // which needs permissionView and headingMessageView.
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    /**
     * Posts refresh either at once or after refreshInterval. Any pending run is removed first, so
     * only one refresh loop is ever queued.
     */
    private void scheduleRefresh(boolean delayed) {
        paused = false;
        if (handler == null) {
            handler = new Handler();
        }
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        // A new runnable is created on each call. refresh reposts this current one, so removing it
        // stops the loop.
        refreshRunnable = () -> refresh();
        if (delayed) {
            handler.postDelayed(refreshRunnable, refreshInterval);
        } else {
            handler.post(refreshRunnable);
        }
    }

    /**
     * Requests wait times and then reposts itself. With a queue entry, a wait of 10 or less gives
     * 60000 ms, a wait of 11 to 60 gives 180000 ms, and more gives 300000 ms; for example, a wait
     * of 25 gives 180000. Without a queue entry, the last interval is kept.
     */
    private void refresh() {
        requestWaitTimes();
        if (selectedCenterId != null) {
            if (waitTime <= 10) {
                refreshInterval = 60000;
            } else if (waitTime <= 60) {
                refreshInterval = 180000;
            } else {
                refreshInterval = 300000;
            }
        }
        handler.postDelayed(refreshRunnable, refreshInterval);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        // Stops the update stream started in checkLocationSettings, since the callback refers to
        // this fragment.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        // The next view gets a new map, so the first response after it adds the markers again.
        waitTimesLoaded = false;

        stopRefresh();

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Marker, camera and polyline calls elsewhere use this field. They need the map to be
        // ready before they run.
        map = googleMap;
        registerMapListeners();

        // The adapter draws the info window shown on a marker click for centers the user can join
        // or view.
        QueueCenterInfoWindowAdapter queueCenterInfoAdapter = new QueueCenterInfoWindowAdapter(getActivity());
        map.setInfoWindowAdapter(queueCenterInfoAdapter);
    }

    private void registerMapListeners() {
        map.setOnInfoWindowClickListener((GoogleMap.OnInfoWindowClickListener) this);
        map.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) this);
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // With permission, the flag is recorded and location is fetched. Without it, the system
        // dialog is shown only while the flag is still false; otherwise the in-screen prompt
        // appears.
        if (getActivity() != null && AppUtils.hasLocationPermission(getActivity())) {
            PrefsManager.getInstance().putBoolean("is_queue_location_permission_given", true);
            fetchLastLocation();
        } else {
            FragmentActivity activity = getActivity();
            if (isAdded() && activity != null && !PrefsManager.getInstance().getBoolean("is_queue_location_permission_given", false)) {
                requestLocationPermission(getActivity());
            } else {
                showPermissionView();
            }
        }
    }

    private void requestLocationPermission(Activity activity) {
        requestFineLocationPermission();
    }

    private void requestFineLocationPermission() {
        // Request code 105 is matched in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 105);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(HomeFragment.TAG, "onRequestPermissionResult");
        if (requestCode == 105) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(HomeFragment.TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                showMap();
                fetchLastLocation();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Permission denied.
                showPermissionView();
            }
        }
    }


    private void showMap() {
        permissionView.setVisibility(View.GONE);
        quickbookCard.setVisibility(View.VISIBLE);
    }

    private void showPermissionView() {
        // Sets the asked-once flag so that onConnected shows this prompt instead of the system
        // dialog next time.
        PrefsManager.getInstance().putBoolean("is_queue_location_permission_given", true);
        permissionView.setVisibility(View.VISIBLE);
        quickbookCard.setVisibility(View.GONE);

        // Fills the prompt text with the business label from LabelProvider.
        headingMessageView.setText(String.format(CmaApplication.getInstance().getString(R.string.location_permission_description), LabelProvider.getBusinessLabel2()));
    }

    /**
     * Reads the last known location only when GPS is on; otherwise the prompt is shown. A null
     * location triggers the settings check and update stream, and the first update calls back into
     * this method.
     */
    private void fetchLastLocation() {
        if (getActivity() != null && AppUtils.isGpsEnabled(getActivity())) {

            fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {

                    handleLastLocation(location);

                }

                public void handleLastLocation(Location location) {
                    userLocation = location;
                    if (userLocation != null) {
                        // The location is stored in the session as well, so other screens can use
                        // the same position.
                        AppSession.getInstance().setUserLocation(userLocation);
                        addUserMarker();
                        moveCameraToUser();
                        // This first request also builds the reused waitTimeRequest from this
                        // location.
                        requestWaitTimes();
                    } else {
                        checkLocationSettings();
                        waitingForLocation = true;
                    }
                }
            });

        } else {
            timber.log.Timber.d("enable location");
            showPermissionView();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Without the Play services app the client cannot connect, but the location calls of this
     * screen go to the fused location client, which needs no connection: while the screen is
     * shown, go on as connected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (isAdded()) {
            onConnected(null);
        }
    }

    private void createSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void checkLocationSettings() {
        if (getActivity() != null) {
            // On success, location updates start and feed locationCallback. On failure, the user
            // is asked to change settings when that can be resolved, or a toast explains that it
            // cannot.
            settingsClient.checkLocationSettings(settingsRequest).addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                    handleSettingsResponse(locationSettingsResponse);

                }

                public void handleSettingsResponse(LocationSettingsResponse locationSettingsResponse) {
                    Log.i(HomeFragment.TAG, "All location settings are satisfied.");
                    //noinspection MissingPermission
                    fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                }

            }).addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                    // Expects the failure to be an ApiException so that its status code can choose
                    // the branch.
                    int statusCode = ((ApiException) e).getStatusCode();

                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            Log.i(HomeFragment.TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                            try {
                                // Ask the user to change the location settings.
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // Opens the system dialog for changing location settings, using
                                // request code 111.
                                rae.startResolutionForResult(getActivity(), 111);
                            } catch (IntentSender.SendIntentException sie) {
                                Log.i(HomeFragment.TAG, "PendingIntent unable to execute request.");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = getString(R.string.queue_location_error);
                            Log.e(HomeFragment.TAG, errorMessage);
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                            break;

                        default:
                            Log.e("TAG", "nothing to do");

                    }
                }
            });
        }
    }

    /**
     * Centers on the user at zoom 12.5, with no tilt and facing north.
     */
    private void moveCameraToUser() {

        CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())).zoom(12.5F).tilt(0).bearing(0).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), null);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {

        // Center markers carry their Center as the tag. The user and distance markers have none
        // and fall through to return true.
        Center center = (Center) marker.getTag();
        if (center != null) {
            // remember the clicked center in the session
            AppSession.getInstance().setSelectedCenter(AppUtils.toCenterNew(center));
            // Assumes userLocation is set, which holds once markers exist, because markers come
            // from the wait-time request made after a location was found.
            LatLng startPoint = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            LatLng endPoint = new LatLng(center.getGeoLatitude(), center.getGeoLongitude());
            presenter.fetchDirections(startPoint, endPoint, getString(R.string.google_map_api_key));

            // isInRange is true for out-of-range centers; returning true shows no info window, so
            // those cannot be joined.
            if (isInRange(center.getId())) {
                return true;
            }
            // return if marker is selected center marker
            if (center.getId().equalsIgnoreCase(selectedCenterId)) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(QueueMarkerFactory.createUpcomingAptMarker(getActivity())));
                marker.setSnippet(getString(R.string.view_queue_details));
                return false;
            }

            // While the user has a queue entry somewhere, other centers cannot be chosen.
            if (!TextUtils.isEmpty(selectedCenterId)) {
                return true;
            }

            // reset previous clicked marker
            if (selectedMarker != null) {
                Center previousCenter = (Center) selectedMarker.getTag();
                if (previousCenter != null) {
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(QueueMarkerFactory.createCenterMarker(getActivity(), false, previousCenter.getMapWaitTime(), previousCenter.getWaitMessage(), false)));
                }
            }
            selectedMarker = marker;

            // show add me to queue marker
            if ((center.getWaitMessage() != null) && !(center.getWaitMessage() != null && center.getWaitMessage().equalsIgnoreCase(""))) {
                return true;
            }

            // Redraws the chosen center with the selected style and opens its info window, which
            // still carries the join snippet.
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(QueueMarkerFactory.createCenterMarker(getActivity(), true, center.getMapWaitTime(), center.getWaitMessage(), false)));
            marker.showInfoWindow();
            return false;

        }
        return true;
    }

    /**
     * Refreshing stops before leaving the screen. A guest who is not logged in goes to the queue
     * sign-in by one-time code (request code 144), which opens service selection itself. The
     * marker title decides between joining the queue and viewing the existing entry.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        stopRefresh();
        if (!PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            Intent socialIntent = new Intent(getActivity(), QueueGuestActivity.class);
            startActivityForResult(socialIntent, 144);

        } else if (marker.getSnippet().equalsIgnoreCase(getString(R.string.add_me_to_queue))) {
            Intent queueServiceSelectionIntent = new Intent(getActivity(), QueueServiceSelectionActivity.class);
            startActivity(queueServiceSelectionIntent);
            SessionManager.getInstance().setModifyQueue(false);

        } else {
            // The group ids collected in applyServiceWaitTime tell the confirmation screen which
            // queue entry to show.
            SessionManager.getInstance().setAppointmentGroupIds(appointmentGroupIds);
            Intent startConfirmationPage = new Intent(getActivity(), QueueServiceConfirmationActivity.class);
            startActivity(startConfirmationPage);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful guest sign-in, center settings are loaded and the join flag is set.
        // The next wait-time response with no queue entry then opens service selection in
        // onWaitTimesReceived.
        if (requestCode == 144 && resultCode == Activity.RESULT_OK) {

            loadCenterSettings(FacebookSdk.getApplicationContext());
            SessionManager.getInstance().setJoinQueueAfterLogin(true);

        }
    }

    private void loadCenterSettings(final Context context) {
        // Needs both a logged-in user and a center chosen by a marker click, since the settings
        // are fetched per center.
        if (!PrefsManager.getInstance().getBoolean("is_loggedin", false) || AppSession.getInstance().getSelectedCenterId() == null)
            return;

        setLoading(true);

        EmailValidator.fetchCenterSettings(AppSession.getInstance().getSelectedCenterId(), new EmailValidator.CenterSettingsCallback() {
            @Override
            public void onSettingsLoaded(GetCenterSettingResponse getCenterSettingResponse) {
                setLoading(false);
                //save the settings to the app session
                AppSession.getInstance().setCenterSettingsResponse(getCenterSettingResponse);

                // Guest details are loaded only after the settings are stored, because the self
                // check-in checks read them.
                loadGuestDetails(context);

            }
        });
    }


    // Fetches the guest details when self check-in is allowed and not yet configured.
    public void loadGuestDetails(final Context context) {

        // Goes on only when GPS, network and permission are available and the self check-in flag
        // is set and false. It also stops once the user has configured it before.
        if (!AppUtils.isSelfCheckinAllowed()) return;

        if (!AppUtils.isGpsAndNetworkEnabled(context) || !AppUtils.hasLocationPermission(context) || AppUtils.getSelfCheckinFlag() == null || AppUtils.getSelfCheckinFlag() || AppUtils.isCytevikGoConfiguredByUser())
            return;


        setLoading(true);
        AppointmentUtils.fetchGuestDetails(null, null, true, new GuestDetailsCallback() {
            @Override
            public void onGuestDetailsLoaded(GuestDetailsResponse guestDetailsResponse) {
                setLoading(false);
                // Marking it configured makes later calls return early, so the fetch runs once per
                // configuration.
                AppUtils.setCytevikGoConfiguredByUser(true);

            }

        });
    }

    @OnClick({R.id.queue_center_fav, R.id.btn_turn_on})
    public void onClick(View view) {

        if (view.getId() == R.id.queue_center_fav) {
            // The button's selected state is the favorite state, toggled on each tap. For example,
            // a first tap adds the selected center's id and a second removes it.
            view.setSelected(!view.isSelected());

            if (view.isSelected()) {
                favoriteCenterIds.add(AppSession.getInstance().getSelectedCenter().getId());
            } else {
                favoriteCenterIds.remove(AppSession.getInstance().getSelectedCenter().getId());
            }

            // The favorites are saved only for a known guest, keyed by that guest's id.
            if (AppSession.getInstance().getCurrentGuest() != null) {
                favoritesMap.put(AppSession.getInstance().getCurrentGuest().getId(), favoriteCenterIds);
                AppUtils.saveCenterFavorite(favoritesMap);
            }
        } else if (view.getId() == R.id.btn_turn_on) {

            if (getActivity() == null) return;

            if (!AppUtils.isGpsEnabled(getActivity())) {

                // When GPS is off, the device location settings open. Otherwise the problem is the
                // permission, so this app's details screen opens.
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);


            } else {

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.cytevik.myhavensalon", null);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Stopping first sets paused, so onResume refreshes at once on return.
                stopRefresh();
                startActivity(intent);


            }

        }
    }


    /**
     * Fills the card for the chosen center: name, address, distance, today's hours and favorite
     * state. The distance shown is the last one computed in onDirectionsReceived.
     */
    private void showCenterDetails(CenterNew center) {

        ivCenterIcon.setVisibility(View.VISIBLE);
        ibFav.setVisibility(View.GONE);
        tvCenterName.setVisibility(View.VISIBLE);
        tvCenterName.setText(center.getName());
        tvCenterName.setGravity(Gravity.LEFT);
        tvCenterAddress.setGravity(Gravity.LEFT);
        tvCenterAddress.setText(AppUtils.formatCenterAddress(center, true).toString().trim());
        tvCenterDistance.setVisibility(View.VISIBLE);
        // Distance is printed with two decimals and an English decimal point; for example, 3.456
        // shows as 3.46.
        tvCenterDistance.setText(String.format(getString(R.string.center_distance), String.format(Locale.ENGLISH, "%.2f", distance), LabelProvider.getDistanceUnit()));
        tvCenterDistance.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);


        Gson gson = new Gson();
        // Relies on the working hours' toString producing a JSON array that Gson can read as
        // WorkingHour entries.
        String json = center.getWorkingHours().toString();
        WorkingHour[] workingHours = gson.fromJson(json, WorkingHour[].class);

        Calendar calendar = Calendar.getInstance();
        // Today's full day name in the device locale is matched, ignoring case, against each
        // entry's day. A center with no entry for today leaves the hours view as it was.
        String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        for (WorkingHour workingHour : workingHours) {

            System.out.println(workingHour);
            if (workingHour.getDayOfWeek().equalsIgnoreCase(dayOfTheWeek)) {
                if (DateUtils2.is24HourFormat(getContext())) {
                    // In 24-hour mode, the formatted 12-hour times are converted; for example,
                    // "9:00 PM" becomes "21:00".
                    String startTime = DateUtils2.convertTime(BookingHelper.INSTANCE.formatTime(workingHour.getStartTime()), "h:mm a", "HH:mm");

                    String endTime = DateUtils2.convertTime(BookingHelper.INSTANCE.formatTime(workingHour.getEndTime()), "h:mm a", "HH:mm");
                    workHoursView.setText(String.format(getString(R.string.studio_hours), LabelProvider.getBusinessLabel2()) + " " + startTime + " - " + endTime);
                } else {
                    workHoursView.setText(String.format(getString(R.string.studio_hours), LabelProvider.getBusinessLabel2()) + " " + BookingHelper.INSTANCE.formatTime(workingHour.getStartTime()) + " - " + BookingHelper.INSTANCE.formatTime(workingHour.getEndTime()));
                }
                workHoursView.setVisibility(View.VISIBLE);
            }
        }

        // Only the first stored favorites entry is read. It marks the favorite only when it
        // belongs to the current guest.
        Map.Entry<String, List<String>> firstEntry = AppUtils.getFirstCenterFavorite();

        if (firstEntry != null) {
            String guestId = firstEntry.getKey();
            final List<String> favoriteCenterIds = firstEntry.getValue();
            // The in-memory list is replaced by the stored one, so later toggles start from what
            // was saved.
            this.favoriteCenterIds.clear();
            this.favoriteCenterIds.addAll(favoriteCenterIds);

            if (guestId != null && (AppSession.getInstance().getCurrentGuest() != null && guestId.equalsIgnoreCase(AppSession.getInstance().getCurrentGuest().getId()))) {
                if (favoriteCenterIds.contains(center.getId())) {
                    ibFav.setSelected(true);
                    center.setFavorites(true);
                } else {
                    ibFav.setSelected(false);
                    center.setFavorites(false);
                }
            } else {
                center.setFavorites(false);
            }
        }
    }

    private void addUserMarker() {
        // A new user marker is added on each successful location fetch.
        map.addMarker(new MarkerOptions().icon(AppUtils.drawableToMarkerIcon(getActivity(), R.drawable.ic_marker_user)).position(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())));
    }

    private void addCenterMarkers(List<Center> centers) {
        if (centers == null || centers.size() <= 0) return;
        for (int x = 0; x < centers.size(); x++) {
            Center center = centers.get(x);
            // In-range centers start with the join snippet and are indexed by id so that later
            // responses can update them.
            Marker centerMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(QueueMarkerFactory.createCenterMarker(getActivity(), false, center.getMapWaitTime(), "", true))).position(new LatLng(center.getGeoLatitude(), center.getGeoLongitude())).title(center.getName()).snippet(getString(R.string.add_me_to_queue)));
            centerMarker.setTag(center);
            markersByCenterId.put(center.getId(), centerMarker);
        }
    }

    private void addOutOfRangeMarkers(List<Center> centers) {
        if (centers == null || centers.size() <= 0) return;
        for (int x = 0; x < centers.size(); x++) {
            Center center = centers.get(x);
            // Out-of-range centers are drawn with a zero wait time and are not indexed, so
            // refreshes never change their icon.
            Marker centerMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(QueueMarkerFactory.createCenterMarker(getActivity(), false, 0, "", false))).position(new LatLng(center.getGeoLatitude(), center.getGeoLongitude())).title(center.getName()).snippet(getString(R.string.add_me_to_queue)));
            centerMarker.setTag(center);
        }
    }

    @Override
    public void onWaitTimesReceived(GetWaitTimeForQueueResponse response) {

        // A server error only shows a toast. Markers and queue state are left unchanged.
        if (response.getError() != null) {
            showToast(response.getError().getMessage());
        } else {
            List<MapWaitTime> waitTimes = markClosedCenters(response.getMapWaitTime());
            // Markers are placed only once per view, and the timed refresh starts from here,
            // delayed by refreshInterval.
            if (waitTimes != null && waitTimes.size() > 0 && !waitTimesLoaded) {
                waitTimesLoaded = true;
                partitionByRange(waitTimes);
                scheduleRefresh(true);
            }
            // Group ids in the service wait time mean the user is already queued.
            // applyServiceWaitTime runs before updateMarkers so that the queued center is skipped
            // and keeps its upcoming icon.
            if (response.getServiceWaitTime() != null && response.getServiceWaitTime().getAppGroupIds() != null && response.getServiceWaitTime().getAppGroupIds().size() > 0) {
                waitTime = response.getServiceWaitTime().getWaitTime();
                applyServiceWaitTime(response.getServiceWaitTime());
                SessionManager.getInstance().setJoinQueueAfterLogin(false);

            } else {
                selectedCenterId = null;
                // A pending join after guest sign-in, with no existing entry, sends the user
                // straight to service selection, once.
                if (SessionManager.getInstance().isJoinQueueAfterLogin()) {
                    stopRefresh();
                    Intent queueServiceSelectionIntent = new Intent(getActivity(), QueueServiceSelectionActivity.class);
                    startActivity(queueServiceSelectionIntent);
                    SessionManager.getInstance().setModifyQueue(false);
                    SessionManager.getInstance().setJoinQueueAfterLogin(false);
                }
            }
            updateMarkers(waitTimes);
        }

    }

    /**
     * Sets the closed message on every center whose today entry does not contain the current time.
     * Start, end and now use the same 12- or 24-hour format so they compare alike. The list is
     * changed in place and returned.
     */
    private List<MapWaitTime> markClosedCenters(List<MapWaitTime> list) {
        for (MapWaitTime mapWaitTime : list) {
            Center center = mapWaitTime.getCenter();
            Gson gson = new Gson();
            String json = center.getWorkingHours().toString();
            WorkingHour[] workingHours = gson.fromJson(json, WorkingHour[].class);
            Calendar calendar = Calendar.getInstance();
            String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            for (WorkingHour workingHour : workingHours) {

                System.out.println(workingHour);
                if (workingHour.getDayOfWeek().equalsIgnoreCase(dayOfTheWeek)) {
                    String startTime = "", endTime = "", currentTime = "";
                    if (DateUtils2.is24HourFormat(getContext())) {
                        startTime = DateUtils2.convertTime(BookingHelper.INSTANCE.formatTime(workingHour.getStartTime()), "h:mm a", "HH:mm");
                        endTime = DateUtils2.convertTime(BookingHelper.INSTANCE.formatTime(workingHour.getEndTime()), "h:mm a", "HH:mm");
                        currentTime = DateUtils2.formatCalendar(Calendar.getInstance(), "HH:mm");
                    } else {
                        startTime = BookingHelper.INSTANCE.formatTime(workingHour.getStartTime());
                        endTime = BookingHelper.INSTANCE.formatTime(workingHour.getEndTime());
                        currentTime = DateUtils2.formatCalendar(Calendar.getInstance(), "h:mm a");
                    }

                    if (DateUtils2.isWithinWorkingHours(getContext(), startTime, endTime, currentTime)) {
                        Log.d(HomeFragment.TAG, "Ignore this");
                    } else {
                        mapWaitTime.setMessage(getString(R.string.closed));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Splits centers by the server's outside-range flag, adds their markers and may show the
     * no-nearby-centers dialog. The distance string is parsed onto each center; if it does not
     * parse, the center keeps its previous distance.
     */
    private void partitionByRange(List<MapWaitTime> waitTimes) {
        inRangeCenters.clear();
        outOfRangeCenters.clear();
        for (MapWaitTime wt : waitTimes) {
            Center c = wt.getCenter();
            try {
                c.setDistance(Double.parseDouble(wt.getDistance()));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
            if (!wt.isOutsideRange()) {
                inRangeCenters.add(c);
            } else {
                outOfRangeCenters.add(c);
            }
        }
        addCenterMarkers(inRangeCenters);
        addOutOfRangeMarkers(outOfRangeCenters);

        if (AppSession.getInstance().getCenterSettingsResponse() != null && AppSession.getInstance().getCenterSettingsResponse().getEnableImperialSystem()) {

            // The limit is 20 with the imperial setting and 32 otherwise, printed as a whole
            // number with the unit name in the dialog text.
            maxDistance = 20.0;
        } else {
            maxDistance = 32.0;

        }


        // A single result that is out of range means no center is near. Its details are shown once
        // per session, and outOfRangeCenters.get(0) is that center.
        if (waitTimes.size() == 1 && waitTimes.get(0).isOutsideRange() && !SessionManager.getInstance().isNoStoresDialogShown()) {
            SessionManager.getInstance().setNoStoresDialogShown(true);
            String note = String.format(getString(R.string.no_stores_near_message), LabelProvider.getBusinessLabel2(), (int) maxDistance + " " + LabelProvider.getDistanceUnitName(), LabelProvider.getBusinessLabel2());
            showNearestDialog(String.format(getString(R.string.no_stores_near_title), LabelProvider.getBusinessLabel2()), note, outOfRangeCenters.get(0));
        }
    }

    private void updateMarkers(List<MapWaitTime> waitTimes) {
        if (waitTimes == null) return;
        for (int x = 0; x < waitTimes.size(); x++) {
            Marker centerMarker = markersByCenterId.get(waitTimes.get(x).getCenterId());
            if (centerMarker != null) {
                Center center = (Center) centerMarker.getTag();
                // Every indexed center except the queued one gets the new wait time, message and
                // hours, so the queued marker keeps its upcoming icon.
                if (center != null && (TextUtils.isEmpty(selectedCenterId) || !TextUtils.isEmpty(selectedCenterId) && !center.getId().equalsIgnoreCase(selectedCenterId))) {
                    center.setMapWaitTime(waitTimes.get(x).getWaitTime());
                    center.setWaitMessage(waitTimes.get(x).getMessage());
                    center.setWorkingHours(waitTimes.get(x).getCenter().getWorkingHours());
                    centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(QueueMarkerFactory.createCenterMarker(getActivity(), false, center.getMapWaitTime(), waitTimes.get(x).getMessage(), false)));
                }
            }
        }
    }

    /**
     * Records the user's queue entry: its group ids, its center as selectedCenterId, and the
     * upcoming icon on that center's marker when it is indexed.
     */
    private void applyServiceWaitTime(ServiceWaitTime serviceWaitTime) {
        appointmentGroupIds.clear();
        if (serviceWaitTime.getAppGroupIds() != null) {
            for (AppGroupId appGroupId : serviceWaitTime.getAppGroupIds()) {
                appointmentGroupIds.add(appGroupId.getAppointmentGroupId());
            }
        }

        selectedCenterId = serviceWaitTime.getCenterId();
        Marker centerMarker = markersByCenterId.get(serviceWaitTime.getCenterId());
        if (centerMarker != null) {
            Center center = (Center) centerMarker.getTag();
            if (center != null) {
                center.setMapWaitTime(serviceWaitTime.getWaitTime());
                centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(QueueMarkerFactory.createUpcomingAptMarker(getActivity())));
            }
        }
    }

    @Override
    public void onDirectionsReceived(Direction direction) {
        // On failure, no route is drawn, but the card still shows the chosen center with the
        // previous distance.
        if (!direction.isOK()) {
            showCenterDetails(AppSession.getInstance().getSelectedCenter());
            return;
        }

        // Only the first route and its first leg are used.
        Route route = direction.getRoutes().get(0);

        // points of the route line to draw
        final ArrayList<LatLng> directionPoint = route.getLegs().get(0).getDirectionPoint();

        String duration = route.getLegs().get(0).getDuration().getText();
        // Converts metres to kilometres; for example, 5000 m gives 5.0.
        distance = route.getLegs().get(0).getDistance().getValue() / 1000.0;

        if (AppSession.getInstance().getCenterSettingsResponse() != null && AppSession.getInstance().getCenterSettingsResponse().getEnableImperialSystem()) {
            DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

            // Converts to miles, keeping at most two decimals with a dot separator so that the
            // text parses back. For example, 5.0 km gives 3.10686, stored as 3.11.
            distance = Double.valueOf(decimalFormat.format((distance * 0.621372)));

        }

        if (getActivity() != null) {
            routeMarker = QueueMarkerFactory.addDistanceMarker(getActivity(), map, RouteUtils.findMidpoint(route.getLegs().get(0).getSteps(), route.getLegs().get(0).getDistance().getValue()), duration, routeMarker);
            // The previous line is removed before the new one is drawn, so only one route is on
            // the map.
            removeRoutePolyline(routePolyline);
            routePolyline = map.addPolyline(PolylineFactory.createPolyline(getActivity(), directionPoint, 4, Color.BLUE));
        }
        // newLatLngBounds with 200 px padding needs the map to be laid out, which holds after a
        // marker click.
        fitRouteBounds(route);
        SessionManager.getInstance().setDistance(distance);
        showCenterDetails(AppSession.getInstance().getSelectedCenter());
    }

    private void requestWaitTimes() {
        // The request is built from the first known location and reused on every refresh, so later
        // position changes do not alter it.
        if (waitTimeRequest == null) {
            waitTimeRequest = AppointmentUtils.buildWaitTimeRequest(userLocation, false);
        }
        presenter.fetchWaitTimes(waitTimeRequest);
    }

    private void removeRoutePolyline(Polyline polyline) {
        if (polyline != null) {
            polyline.remove();
        }
    }

    private void fitRouteBounds(Route route) {
        LatLng southwest = route.getBounds().getSouthwest().getCoordination();
        LatLng northeast = route.getBounds().getNortheast().getCoordination();
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
    }

    @Override
    public void setLoading(boolean visible) {
        progressListener.showLoading(visible);
    }

    @Override
    public void setPresenter(QueueCenterContract.Presenter presenter) {
    }

    public void showToast(String Message) {
        if (getActivity() != null && isAdded()) Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();

    }

    public void loadQueueUser() {
        Gson gson = new Gson();
        String json = PrefsManager.getInstance().getString("queue_loggedin_user", "");
        Guest guest = gson.fromJson(json, Guest.class);

        List<Guest> guests = new ArrayList<>();
        guests.add(guest);
        SessionManager.getInstance().setQueueGuest(guest);
    }

    /**
     * Returns true when the id belongs to an out-of-range center, matched ignoring case.
     */
    private boolean isInRange(String centerId) {
        for (Center center : outOfRangeCenters) {
            if (center.getId().equalsIgnoreCase(centerId)) {
                return true;
            }
        }
        return false;
    }

    private void showNearestDialog(String title, String description, Center center) {

        tvCenterName.setVisibility(View.GONE);
        // The nearest center's address and its distance, truncated to whole units (41.7 becomes
        // 41), are shown in the address view while the name is hidden.
        tvCenterAddress.setText(String.format(getString(R.string.nearest), LabelProvider.getBusinessLabel2(), center.getAddress1(), (int) center.getDistance() + " " + LabelProvider.getDistanceUnitName()));
        DialogUtils.showDialog(getActivity(), title, description, getString(R.string.ok), new DialogUtils.DialogClickListener() {
            @Override
            public void onClickDialog(boolean isClicked) {
                if (isClicked) Log.e(HomeFragment.TAG, "Positive");
            }
        });
    }

    private void stopRefresh() {
        // Nothing to stop before the first refresh has been scheduled.
        if ((refreshRunnable != null) && (handler != null)) {
            handler.removeCallbacks(refreshRunnable);
            paused = true;
        }
    }

}
