/*
 * Asks for location permission, makes sure device location is on, and gets a location fix before
 * moving the host activity on to CenterSelectionFragment. Tapping the turn-on button runs
 * checkLocationPermission. That method either requests the permission, answered in
 * onRequestPermissionsResult, or goes straight to fetchLastLocation. fetchLastLocation either asks
 * for location to be enabled through the settings APIs or reads the last known location. If that
 * location is null, it starts updates, and their callback retries the read once through
 * pendingFetch. The location clients come from CenterSelectionActivityV2 in onCreateView, so this
 * fragment needs that activity as its host.
 */
package com.cytevik.customer.fitnessmodule.ui.centersselection

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.fitnessmodule.events.CenterEvents
import com.cytevik.customer.fitnessmodule.utils.LocationHelper
import com.cytevik.customer.fitnessmodule.utils.rxbus.RxBus
import com.cytevik.customer.fitnessmodule.utils.navigation.hasLocationPermission
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.customer.utils.SnackBarActionListener
import com.cytevik.customer.utils.SnackbarManager
import com.cytevik.myhavensalon.R

class LocationPermissionFragment2 : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView = inflater.inflate(R.layout.fragment_location_permissionv2, container, false)
        // The clients are shared with the host activity, so this cast requires the host to be
        // CenterSelectionActivityV2.
        apiClient = (activity as CenterSelectionActivityV2).googleApiClient

        settingsClient = (activity as CenterSelectionActivityV2).settingsClient
        fusedClient = (activity as CenterSelectionActivityV2).fusedLocationClient
        // Each update overwrites lastLocation. While a fetch is pending, the first update calls
        // fetchLastLocation again and clears the flag, so later updates only refresh lastLocation.
        locationCallback = object : LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                lastLocation = locationResult.lastLocation
                if(pendingFetch){
                    fetchLastLocation()
                    pendingFetch = false
                }
            }
        }
        // Asks for updates every 10 s, accepts them as often as every 5 s, at high accuracy.
        // settingsRequest is built from this request and is what startLocationUpdates checks
        // before it subscribes.
        locationRequest = LocationRequest()
        locationRequest?.interval = 10000
        locationRequest?.fastestInterval = 5000
        locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        var builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest!!)
        settingsRequest = builder.build()

      return  rootView
    }

    companion object {
        private var TAG: String? = LocationPermissionFragment2::class.java.canonicalName

        fun newInstance(): LocationPermissionFragment2 {
            return LocationPermissionFragment2()
        }

        /**
         * Returns the canonical class name, which this class also uses as its log tag.
         */
        fun getTag(): String? {
            return LocationPermissionFragment2.TAG
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipping saves (0, 0) as the coordinates, which CenterAdapter reads as no location and
        // so hides distances. Analytics records the status as "skipped".
        requireView().findViewById<TextView>(R.id.tv_not_now).setOnClickListener {
            if (activity != null) {
                val params = HashMap<String, String?>()
                params.put("status", "skipped")
                AnalyticsHelper.logEvent(
                    AnalyticsEvents.AnalyticsEvent2.LOCATION_PERMISSION,
                    params
                )
                PrefsManager.getInstance().putDouble("latitude", 0.000000)
                PrefsManager.getInstance().putDouble("longitude", 0.000000)
                (activity as CenterSelectionActivityV2).showFragment(CenterSelectionFragment.newInstance(),
                    CenterSelectionFragment.getTag())
            }
        }


        requireView().findViewById<Button>(R.id.btn_turn_on).setOnClickListener {
            val params = HashMap<String, String?>()

            AnalyticsHelper.logEvent(
                AnalyticsEvents.AnalyticsEvent2.TURN_ON_LOCATION,
                params
            )
            // false marks a request started from this screen, so a successful fix opens
            // CenterSelectionFragment rather than publishing a CenterEvent.
            checkLocationPermission(false)

        }
    }

    private var apiClient: GoogleApiClient? =null
    private var fusedClient: FusedLocationProviderClient? =null
    private var settingsClient: SettingsClient? = null
    private var lastLocation: Location? = null
    private var locationCallback: LocationCallback? = null

    private var locationRequest: LocationRequest? = null
    private var settingsRequest: LocationSettingsRequest? = null

    /**
     * Set after the last known location came back null and updates were started; locationCallback
     * reads it to retry the fetch once.
     */
    private var pendingFetch = false

    /**
     * Bound to the looper of the thread that creates the fragment; used to post the switch to
     * CenterSelectionFragment so it runs on a later turn of that looper.
     */
    val handler = Handler()

    /**
     * fromSettings is stored so fetchLastLocation can read it later, after the asynchronous
     * permission and settings steps.
     */
    fun checkLocationPermission(fromSettings: Boolean) {
        this.fromSettings = fromSettings
        var  mContext : Context?
        mContext = requireContext()
        val hasPermission: Boolean = hasLocationPermission(mContext)

        if (hasPermission) {
            fetchLastLocation()


        } else {
            // Only fine location is requested here; the answer arrives in
            // onRequestPermissionsResult under request code 105.
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                105
            )
        }
    }




    /**
     * When true, a successful fetch publishes a CenterEvent on RxBus; when false, it opens
     * CenterSelectionFragment.
     */
    private var fromSettings = false
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {

        // Clears any previously selected center id before a new location is obtained.
        AppSession.getInstance().setSelectedCenterId(null);
        // When location is off, control passes to checkLocationSettings, which calls back into
        // this method once the settings check succeeds.
        if (AppUtils.isGpsEnabled(activity)) {
            // Either fine or coarse permission lets the read go ahead; with neither, the method
            // returns without a result.
            if (ActivityCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                return
            }
            // The listener is registered with the activity, so the Tasks API drops it when that
            // activity stops.
            fusedClient?.lastLocation?.addOnSuccessListener(
                requireActivity(),
                 OnSuccessListener<Location?> { location ->
                    // The last known location may be missing; fall back to location updates
                    if (location != null) {
                        lastLocation = location
                        LocationHelper.saveLocation(location, requireContext())
                        SnackbarManager.getInstance().dismiss()
                        if (fromSettings) {
                            RxBus.publish(CenterEvents.CenterEvent(true))
                        } else {
                            // The fragment switch is posted through handler rather than run
                            // directly inside the Task listener.
                            handler.post(Runnable {
                                (activity as CenterSelectionActivityV2).showFragment(
                                    CenterSelectionFragment.newInstance(),
                                    CenterSelectionFragment.getTag()
                                )
                            })
                        }
                    } else {
                        // Updates arrive asynchronously, so pendingFetch is already true when
                        // locationCallback sees the first result and repeats the read.
                        startLocationUpdates()
                        pendingFetch = true
                    }
                })
        } else {
            checkLocationSettings()

        }
    }

    /**
     * Uses the GoogleApiClient SettingsApi, and nothing happens when apiClient is null. Its local
     * request uses a 30 s interval and a 5 s fastest interval, separate from the locationRequest
     * field.
     */
    private fun checkLocationSettings() {
        if (apiClient != null) {
            val builder = LocationSettingsRequest.Builder()
            val locationRequest = LocationRequest.create()
            locationRequest.interval= 30 * 1000.toLong()
            locationRequest.fastestInterval = 5 * 1000.toLong()
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            builder.addLocationRequest(locationRequest)
            builder.setAlwaysShow(true)
            val result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build())
            result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status = result.status
                    when (status.statusCode) {
                        // On SUCCESS both updates and a fresh read start, and fetchLastLocation
                        // then finds GPS enabled.
                        LocationSettingsStatusCodes.SUCCESS -> {
                            startLocationUpdates()
                            fetchLastLocation()
                        }
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                activity, 110
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }

                    }
                }
            })
        }
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        // Returns early when detached, since requireActivity below needs an attached activity.
        if (activity == null) {
            return
        }
        // Checks settingsRequest through SettingsClient. On success it requests updates for
        // locationCallback, delivered on the calling thread's looper.
        settingsClient?.checkLocationSettings(settingsRequest)
            ?.addOnSuccessListener(
                requireActivity(),
                 OnSuccessListener<LocationSettingsResponse?> {
                    Log.d(LocationPermissionFragment2.getTag(), "All location settings are satisfied.")
                    //noinspection MissingPermission
                    fusedClient?.requestLocationUpdates(locationRequest,
                        locationCallback, Looper.myLooper()
                    )
                })
            ?.addOnFailureListener(
                requireActivity(),
                 OnFailureListener { e ->
                    val statusCode: Int = (e as ApiException).statusCode
                    when (statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                            Log.d(
                                LocationPermissionFragment2.getTag(),
                                "Location settings are not satisfied. Attempting to upgrade location settings"
                            )

                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().
                            try {
                                // The resolution dialog is started with request code 111 against
                                // the host activity.
                                val rae = e as ResolvableApiException
                                rae.startResolutionForResult(
                                    activity,
                                    111
                                )
                            } catch (sie: IntentSender.SendIntentException) {
                                Log.i(LocationPermissionFragment2.getTag(), "PendingIntent unable to execute request.")
                            }
                        }
                        // This status cannot be resolved with a dialog, so the user is only told
                        // through a long toast.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                            val errorMessage =
                                "Location settings are inadequate, and cannot be fixed here. Fix in Settings."
                            Log.w(LocationPermissionFragment2.getTag(), errorMessage)
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                })
    }


    /**
     * Only request code 105 is handled; an empty result array means the request was interrupted,
     * and then only a log line is written.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == 105) {
            if (grantResults.isEmpty()) {
                // If user interaction was interrupted, the permission request is cancelled and you receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val params = HashMap<String, String?>()
                params.put("status", "allowed")
                AnalyticsHelper.logEvent(
                    AnalyticsEvents.AnalyticsEvent2.LOCATION_PERMISSION,
                    params
                )
                // Updates start alongside the read so that a null last location can be filled in
                // later by locationCallback.
                startLocationUpdates();
                fetchLastLocation()
            } else {
                val params = HashMap<String, String?>()
                params.put("status", "notallowed")
                AnalyticsHelper.logEvent(
                    AnalyticsEvents.AnalyticsEvent2.LOCATION_PERMISSION,
                    params
                )
                // On denial, a snackbar offers a shortcut to the app details screen in system
                // settings for the package given to Uri.fromParts, where the permission can be
                // granted by hand.
                SnackbarManager.getInstance().show(view?.findViewById<RelativeLayout>(R.id.full_lyt), getString(
                    R.string.permission_denied_explanation), getString(R.string.settings),
                    object : SnackBarActionListener {
                        override fun onSnackBarClicked() {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", "com.cytevik.myhavensalon", null)
                            intent.data = uri
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }, true);

                // Permission denied.

            }
        }
    }


    /**
     * Whenever a RESULT_OK result reaches this fragment, whatever its request code, updates
     * restart and fetchLastLocation runs again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            startLocationUpdates();
            fetchLastLocation()
        }
    }

    /**
     * Clearing pendingFetch first stops a late update from calling fetchLastLocation after the
     * view is gone. The callback is then removed from the fused client shared with the activity.
     */
    override fun onDestroyView() {
        pendingFetch = false
        locationCallback?.let { fusedClient?.removeLocationUpdates(it) }
        super.onDestroyView()
    }
}
