/*
 * Shows a map with the user's position and the center's check-in circle, and checks four check-in
 * conditions again and again until the user is within range. startLocationPolling posts a runnable
 * that calls requestLocation on each tick; requestLocation asks for one fix and calls refreshMap,
 * which redraws the map and then calls updateFailures. updateFailures sets the centerOk,
 * locationOk, permissionOk and vicinityOk flags, fills the list of results and, on a vicinity
 * pass, starts a delayed navigation that posts CheckinEvent and finishes the host activity.
 * timerStopped, counter and the flags are shared by the timers, the lifecycle callbacks and
 * logMapExited.
 */
package com.cytevik.customer.screen.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator
import com.cytevik.customer.common.BaseFragment
import com.cytevik.customer.common.LoadingListener2
import com.cytevik.customer.events.CheckinEvent
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter
import com.cytevik.customer.models.CheckinFailureModel
import com.cytevik.customer.models.appointment.AppointmentDetails
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore
import com.cytevik.customer.utils.AppConstants
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.customer.utils.DateUtils2
import com.cytevik.customer.utils.DialogUtils
import com.cytevik.customer.utils.LabelProvider
import com.cytevik.customer.utils.ErrorReporter
import com.cytevik.myhavensalon.R
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * The host context must implement LoadingListener2, because onAttach casts to it. Map readiness
 * arrives through OnMapReadyCallback, and taps on the list of results arrive through
 * FailureListener.
 */
class GoMapFragment : BaseFragment(), View.OnClickListener, OnMapReadyCallback,
    CheckinFailureAdapter.FailureListener {
    private var googleMap: GoogleMap? = null
    private var mapFragment: SupportMapFragment? = null
    private var loadingListener: LoadingListener2? = null
    private var gpsLayout: RelativeLayout? = null
    private var centerNameText: TextView? = null
    private var apptDateTv: TextView? = null
    private var lastUpdateTv: TextView? = null
    private var checkinFailDiscTv: TextView? = null
    private var failuresList: RecyclerView? = null
    private var gpsIcon: ImageButton? = null

    /**
     * Read from the fragment arguments in onCreateView. It supplies the center coordinates, the
     * check-in radius, the display names and the start time.
     */
    private var appointment: AppointmentGroupWebstore? = null
    /**
     * Set to true by stopTimers and back to false by startLocationPolling. Both the polling
     * runnable and the seconds runnable check it before they reschedule themselves.
     */
    private var timerStopped = false
    private val TAG = GoMapFragment::class.java.simpleName
    /**
     * Once true, onResume no longer restarts polling, so a check-in already under way is not
     * followed by new polls.
     */
    private var vicinityOk = false
    /**
     * Delay between two polling ticks. It is also the interval passed to each location request.
     */
    private var refreshIntervalMs: Long = com.cytevik.customer.utils.AppConstants.LOCATION_REFRESH_INTERVAL
    /**
     * These three flags start true and are recomputed on every updateFailures call. logMapExited
     * reads them to list the checks that failed.
     */
    private var locationOk = true
    private var permissionOk = true
    private var centerOk = true
    private var timerHandler: Handler? = null
    private var failureHandler: Handler? = null
    private var timerRunnable: Runnable? = null
    private var failureRunnable: Runnable? = null


    companion object {
        /**
         * Stores the appointment under the "appointment" key. onCreateView reads that key with a
         * non-null assertion, so the fragment has to be created this way.
         */
        fun newInstance(appointment: AppointmentGroupWebstore?): GoMapFragment {
            val args = Bundle()
            val fragment = GoMapFragment()
            args.putParcelable("appointment", appointment)
            fragment.setArguments(args)
            return fragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement LoadingListener2.
        loadingListener = context as LoadingListener2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val analyticsLogger: ErrorReporter = ErrorReporter.getInstance()
        analyticsLogger.logEvent(
            "Velora GO MapView Entered",
            "Velora Go Mapview"
        )
        // The entry is recorded twice: once through ErrorReporter and once through
        // AnalyticsHelper.
        com.cytevik.customer.utils.AnalyticsHelper.logEvent(com.cytevik.customer.utils.AnalyticsEvents.GoMapView.ENTERED, HashMap<String, String>())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_cytevik_go_mapview, container, false)
        gpsLayout = view.findViewById(R.id.gpsLayout)
        gpsIcon = view.findViewById(R.id.gpsIcon)
        centerNameText = view.findViewById(R.id.apt_center_name)
        apptDateTv = view.findViewById(R.id.appt_date)
        lastUpdateTv = view.findViewById(R.id.lastUpdate_text)
        checkinFailDiscTv = view.findViewById(R.id.checkin_fail_disc_text)
        failuresList = view.findViewById(R.id.failurePoints)

        // Throws if arguments were never set, so the fragment must come from newInstance.
        appointment = arguments!!.getParcelable("appointment")
        try {
            //Initialize map view.
            if (googleMap == null) {
                // The map is a child fragment. getMapAsync calls onMapReady later, which fills the
                // header and makes the first location request.
                mapFragment =
                    childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
                mapFragment?.getMapAsync(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs before the map is ready, so this first check uses whatever location AppSession
        // already holds, and that value may be null or old.
        updateFailures()
        gpsIcon?.setOnClickListener(this)
        // The first poll is posted at once, so requestLocation, refreshMap and updateFailures can
        // run again before onMapReady.
        startLocationPolling()
        return view
    }

    /**
     * Seconds since the last location fix. The seconds timer increments it, and each fix received
     * in requestLocation resets it to 0.
     */
    var counter = 0
    /**
     * Throws if the center latitude or longitude is null, because of the assertions below. Apart
     * from the early return, it adds rows in the fixed order Center, Location, Permission,
     * Vicinity and rebuilds the adapter each time.
     */
    private fun updateFailures() {
        val failuresList = ArrayList<CheckinFailureModel>()
        val loc: Location? = com.cytevik.customer.utils.AppSession.getInstance().getLastLocation()
        // Falls back to DEFAULT_CHECKIN_RADIUS when the center has no selfCheckinRadius.
        val radius: Int? = appointment?.centerDetails?.selfCheckinRadius ?: AppConstants.DEFAULT_CHECKIN_RADIUS
        val centerLoc = Location("location_provider")
        centerLoc.latitude = appointment?.centerDetails?.latitude!!
        centerLoc.longitude = appointment?.centerDetails?.longitude!!
        var appointmentDetails: AppointmentDetails? = null
        if (appointment?.appointmentDetails != null && appointment?.appointmentDetails!!.size > 0) {
            appointmentDetails = appointment?.appointmentDetails!![0]
        }

        // The minutes are computed from the first appointment detail only, or from null when there
        // is none. Below MIN_CHECKIN_MINUTES the method stops the timers and shows a dialog that
        // cannot be dismissed and that finishes the activity.
        val minuteUntilStart: Long = AppUtils.getMinutesUntilStart(appointmentDetails)
        if (minuteUntilStart < AppConstants.MIN_CHECKIN_MINUTES) {
            com.cytevik.customer.utils.AnalyticsHelper.logEvent(com.cytevik.customer.utils.AnalyticsEvents.GoMapView.CHECKIN_DELAYED, HashMap<String, String>())
            stopTimers()
            DialogUtils.showDialog(
                context,
                getString(R.string.checkin_delay_message),
                getString(R.string.ok_lable), false,
                object : DialogUtils.DialogClickListener {
                    override fun onClickDialog(confirmed: Boolean) {
                        activity?.finish()
                    }
                })
            // Installs an adapter over the still-empty list, so no rows show behind the dialog.
            this.failuresList?.setLayoutManager(LinearLayoutManager(context))
            val adapter = CheckinFailureAdapter(failuresList, this)
            this.failuresList?.setAdapter(adapter)

            return
        }
        val centerLatitude: Double? = appointment?.centerDetails?.latitude
        val centerLongitude: Double? = appointment?.centerDetails?.longitude

        // A coordinate equal to exactly 0.0 is treated as the center having no location, so the
        // Center row fails.
        if (centerLatitude == 0.0 || centerLongitude == 0.0) {
            val s = context?.getString(R.string.checkin_center_fail)
            val msgText: String? = s?.let {
                String.format(
                    Locale.ENGLISH,
                    it,
                    LabelProvider.getBusinessLabel2()
                )
            }
            val stringr =
                context?.getString(R.string.checkin_center_fail_disc)
            val discription: String? = stringr?.let {
                String.format(
                    Locale.ENGLISH, it, LabelProvider.getCheckInLabel(),
                    LabelProvider.getBusinessLabel2()
                )
            }
            // Failure rows carry a description for the list, while success rows pass an empty one.
            failuresList.add(CheckinFailureModel("Center", false, msgText, discription))
            centerOk = false

        } else {
            val stringCenterSuccess =
                context?.getString(R.string.checkin_center_success)
            val msgText1: String? = stringCenterSuccess?.let {
                String.format(
                    Locale.ENGLISH,
                    it,
                    LabelProvider.getBusinessLabel2()
                )
            }
            failuresList.add(CheckinFailureModel("Center", true, msgText1, ""))
            centerOk = true

        }
        // This row reflects the device-wide location setting, not the app permission.
        if (!AppUtils.isLocationEnabled(activity)) {
            val name: String = "Location"
            val success = false
            val str =
                context?.getString(R.string.checkin_location_fail)
            val failureDiscription =
                context?.getString(R.string.checkin_location_fail_disc)
            failuresList.add(CheckinFailureModel(name, success, str, failureDiscription))
            locationOk = false

        } else {
            val name: String = "Location"
            val success = true
            val str =
                context?.getString(R.string.checkin_location_success)
            failuresList.add(CheckinFailureModel(name, success, str, ""))
            locationOk = true

        }
        if (!AppUtils.hasLocationPermission(activity)) {
            // Android 10 (Q) and later use a different permission explanation text from older
            // versions.
            val failureReason: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context?.getString(R.string.checkin_permissions_fail_disc) ?: ""
            } else {
                context?.getString(R.string.checkin_permissions_fail_disc_below_ten_os) ?: ""
            }
            val //for resolution of permission error
                    failureDiscription = failureReason
            failuresList.add(
                CheckinFailureModel(
                    "Permission", false,
                    context?.getString(R.string.checkin_permissions_fail), failureDiscription
                )
            )
            permissionOk = false

        } else {

            failuresList.add(
                CheckinFailureModel(
                    "Permission", true,
                    context?.getString(R.string.checkin_permissions_success), ""
                )
            )
            permissionOk = true
        }
        // A null last location counts as out of range. For example, with a radius of 100 and a
        // distanceBetween result of 150, the row fails and the text shows "100m".
        if (loc == null || AppUtils.distanceBetween(loc, centerLoc) > radius!!) {
            val centerRadius =
                (appointment!!.centerDetails!!.selfCheckinRadius ?: AppConstants.DEFAULT_CHECKIN_RADIUS).toString() + "m"
            failuresList.add(
                CheckinFailureModel(
                    "Vicinity",
                    false,
                    context?.getString(R.string.checkin_visinity_fail),
                    context?.getString(R.string.checkin_visinity_fail_disc)?.let {
                        String.format(
                            Locale.ENGLISH, it,
                            LabelProvider.getCheckInLabel(),
                            centerRadius, LabelProvider.getBusinessLabel2()
                        )
                    }
                )
            )
            vicinityOk = false

        } else {
            failuresList.add(
                CheckinFailureModel(
                    "Vicinity", true,
                    context?.getString(R.string.checkin_visinity_success), ""
                )
            )
            vicinityOk = true
            // Only the vicinity result triggers navigation. The Center, Location and Permission
            // results are not checked before it starts.
            showLoadingThenNavigate()

        }


        // The general failure note depends on the first three checks only. A vicinity failure on
        // its own leaves the note hidden.
        if (!locationOk || !permissionOk || !centerOk) {
            checkinFailDiscTv?.setVisibility(View.VISIBLE)
            checkinFailDiscTv?.setText(getString(R.string.checkin_failure_disc))
        } else {
            checkinFailDiscTv?.setVisibility(View.GONE)
        }
        // Without location or permission, the seconds counter is halted and a not-updated text is
        // shown. Otherwise startFailureTimer restarts it, and it first removes any runnable still
        // queued, so only one stays scheduled.
        if (!locationOk || !permissionOk) {
            failureRunnable?.let { failureHandler?.removeCallbacks(it) }
            lastUpdateTv?.setText(resources.getString(R.string.location_not_updated))

        } else {
            startFailureTimer()
        }

        // A new adapter is built on every call instead of updating the old one.
        this.failuresList?.setLayoutManager(LinearLayoutManager(context))
        val adapter = CheckinFailureAdapter(failuresList, this)
        this.failuresList?.setAdapter(adapter)
    }

    /**
     * Stops polling first, so no further tick can run during the wait. After 3000 ms on this
     * thread's looper it hides the loader and completes the check-in.
     */
    private fun showLoadingThenNavigate() {
        stopTimers()
        loadingListener?.showLoading(true)
        val r: Runnable = object : Runnable {
            override fun run() {
                loadingListener?.showLoading(false)
                onCheckinSuccess()
            }
        }
        Handler().postDelayed(r, 3000)

    }

    /**
     * Keeps the map for refreshMap, starts a location request and fills the date and center name
     * headers.
     */
    override fun onMapReady(gMap: GoogleMap) {
        googleMap = gMap

        requestLocation()

        val has24hourFormat: Boolean = DateUtils2.is24HourFormat(activity)

        // Uses the first appointment detail's startTime and reformats it for the header, with or
        // without AM/PM depending on the device's 24-hour setting.
        var dateStr: String? = appointment?.appointmentDetails?.get(0)?.startTime
        if (has24hourFormat) {
            dateStr = DateUtils2.convertDateFormat(
                dateStr, "yyyy-M-d'T'HH:mm:ss",
                "EEEE, d MMM, yyyy HH:mm"
            )
        } else {
            dateStr = DateUtils2.convertDateFormat(
                dateStr, "yyyy-M-d'T'HH:mm:ss",
                "EEEE, d MMM, yyyy h:mm a"
            )
        }
        apptDateTv?.setText(dateStr)

        val centerName: String?

        if (TextUtils.isEmpty(appointment!!.centerDetails!!.displayName)) {
            centerName = appointment!!.centerDetails!!.name
        } else {
            centerName = appointment!!.centerDetails!!.displayName
        }
        centerNameText?.setText(centerName)

    }

    /**
     * Re-enables the GPS button that onClick disabled and redraws everything from scratch. Every
     * poll or tap therefore ends in a fresh updateFailures pass.
     */
    private fun refreshMap() {
        gpsIcon?.isEnabled = true
        googleMap?.clear()
        val userLoc: Location? = AppSession.getInstance().getLastLocation()
        val builder: LatLngBounds.Builder = LatLngBounds.Builder()
        //Add user marker.
        if (userLoc != null) {
            val userMarkerOptions: MarkerOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(activity?.let { createUserMarker(it) }))
                .position(LatLng(userLoc.latitude, userLoc.longitude))
            googleMap?.addMarker(userMarkerOptions)
            builder.include(userMarkerOptions.getPosition())
        }

        //Add Center circle.
        val radius: Int? = appointment?.centerDetails?.selfCheckinRadius ?: AppConstants.DEFAULT_CHECKIN_RADIUS

        // The circle's stroke and fill both use nav_bg_color at half its alpha.
        var circleColor: Int = CenterNameFormatter.getColor(context!!, R.color.nav_bg_color)
        circleColor =
            withAlpha(circleColor, 0.5f)
        val centerLatitude: Double? = appointment?.centerDetails?.latitude
        val centerLongitude: Double? = appointment?.centerDetails?.longitude
        var centerLatLng: LatLng? = null
        if (centerLatitude != null && centerLongitude != null) {
            centerLatLng = LatLng(centerLatitude, centerLongitude)
        }
        googleMap?.addCircle(
            CircleOptions()
                .center(centerLatLng)
                .radius(radius?.toDouble()!!)
                .strokeColor(circleColor)
                .fillColor(circleColor)
        )
        var markerOptions: MarkerOptions? = null
        val centerName: String?
        if (TextUtils.isEmpty(appointment!!.centerDetails!!.displayName)) {
            centerName = appointment!!.centerDetails!!.name
        } else {
            centerName = appointment!!.centerDetails!!.displayName
        }
        if (centerLatLng != null) {
            markerOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(activity?.let { createCenterMarker(it, centerName) }))
                .position(centerLatLng)
        }
        googleMap?.addMarker(markerOptions)
        // The bounds always include the center marker's position, and also the user's position
        // when it is known.
        builder.include(markerOptions?.getPosition())

        // newLatLngBounds fits both markers into a 200 by 200 pixel area with 5 pixels of padding.
        if (userLoc != null) {
            //Change zoom to show both user and center marker.
            val bounds = builder.build()
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200, 200, 5)
            googleMap?.animateCamera(cameraUpdate)
        } else {
            //Change zoom to center.
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(centerLatLng, 15f)
            googleMap?.animateCamera(cameraUpdate)
        }
        // Runs the four checks again against the location that AppSession now holds.
        updateFailures()
    }

    /**
     * Cancels any runnable still queued, then posts a new one at once that repeats every 1000 ms.
     * counter therefore counts up in seconds until a fix resets it or the timers stop.
     */
    private fun startFailureTimer() {
        if (failureRunnable != null) {
            failureHandler?.removeCallbacks(failureRunnable!!)
        }
        if (failureHandler == null) {
            failureHandler = Handler()
        }
        failureRunnable = object : Runnable {
            override fun run() {
                if (!timerStopped) {
                    counter++
                    updateLastUpdatedText(counter.toLong())
                    if (failureRunnable != null) {
                        failureHandler?.postDelayed(failureRunnable!!, 1000)
                    }
                }
            }
        }
        failureHandler?.post(failureRunnable!!);
    }

    /**
     * Splits the counter into minutes and seconds. For example, 75 gives "1:15 mins" and 42 gives
     * "42 secs", each inserted into the location_last_updated format string.
     */
    private fun updateLastUpdatedText(counter: Long) {
        val minutes: Long = counter / 60
        val second: Long = counter.minus(minutes.times(60))
        if (minutes > 0) {
            lastUpdateTv?.setText(
                resources.getString(R.string.location_last_updated)
                    .format("$minutes:$second mins")
            );
        } else {
            lastUpdateTv?.setText(
                resources.getString(R.string.location_last_updated).format("$second secs")
            );
        }
    }


    /**
     * Only gpsIcon is handled. The button stays disabled until refreshMap runs, and the map is
     * cleared right away.
     */
    override fun onClick(view: View?) {

        when (view!!.id) {
            R.id.gpsIcon -> {
                gpsIcon?.isEnabled = false
                googleMap?.clear()
                requestLocation()
            }
        }
    }

    /**
     * With permission, asks the fused provider for one high-accuracy update, and the callback
     * comes back on this thread's looper. refreshMap runs right away without waiting, so a new fix
     * shows only on a later redraw. Without permission or an activity, only the redraw happens.
     */
    private fun requestLocation() {
        if (activity != null && AppUtils.hasLocationPermission(activity)) {
            val mLocationRequest: LocationRequest = LocationRequest.create()
            mLocationRequest.setInterval(com.cytevik.customer.utils.AppConstants.LOCATION_REFRESH_INTERVAL)
            mLocationRequest.setNumUpdates(1)
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            val mLocationCallback: LocationCallback =
                object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        for (location in locationResult.getLocations()) {
                            if (location != null) {
                                com.cytevik.customer.utils.AppSession.getInstance().setLastLocation(location)
                                // A new fix restarts the "last updated" seconds count.
                                counter = 0
                            }
                        }
                    }
                }

            LocationServices.getFusedLocationProviderClient(activity!!)
                .requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */)
            refreshMap()

        } else {
            refreshMap()
        }

    }

    /**
     * Renders the user_location_marker layout, whose root must be a FrameLayout, into a bitmap
     * with a transparent background for the marker icon.
     */
    private fun createUserMarker(activity: Activity): Bitmap? {
        val iconGen: IconGenerator? = IconGenerator(activity)
        val inflater: LayoutInflater = activity.getLayoutInflater()
        val layout: View = inflater.inflate(R.layout.user_location_marker, null)

        // Set the inflated layout as the view for the IconGenerator
        iconGen?.setContentView(layout as FrameLayout)
        iconGen?.setBackground(ColorDrawable(Color.TRANSPARENT))

        // Generate the marker bitmap
        return iconGen?.makeIcon()
    }

    /**
     * Same as createUserMarker, but it first sets the center name into tv_marker so the name
     * appears inside the icon.
     */
    private fun createCenterMarker(activity: Activity, markerTxt: String?): Bitmap? {
        val iconGen: IconGenerator? = IconGenerator(activity)
        val inflater: LayoutInflater = activity.getLayoutInflater()
        val layout: View = inflater.inflate(R.layout.center_location_marker, null)

        // Set the inflated layout as the view for the IconGenerator
        val container: FrameLayout = layout as FrameLayout
        val textView: TextView = container.findViewById(R.id.tv_marker)
        textView.text = markerTxt
        iconGen?.setContentView(container)
        iconGen?.setBackground(ColorDrawable(Color.TRANSPARENT))

        // Generate the marker bitmap
        return iconGen?.makeIcon()
    }

    /**
     * Posts immediately, then reschedules itself every refreshIntervalMs until the timers stop
     * (also when a poll's own check-in stops them, after which removeCallbacks finds nothing queued).
     */
    private fun startLocationPolling() {
        // Cleared here so the new runnable keeps rescheduling itself.
        timerStopped = false
        if (timerHandler == null) {
            timerHandler = Handler()
        }
        timerRunnable = object : Runnable {
            override fun run() {
                if (!timerStopped) {
                    requestLocation()
                }
                if (timerRunnable != null && !timerStopped) {
                    timerHandler?.postDelayed(timerRunnable!!, refreshIntervalMs)
                }
            }
        }
        timerHandler?.post(timerRunnable!!);
    }

    /**
     * timerStopped becomes true only when the polling runnable and its handler both exist. The
     * seconds timer is removed on its own either way.
     */
    private fun stopTimers() {
        if (timerRunnable != null && timerHandler != null) {
            timerHandler!!.removeCallbacks(timerRunnable!!)
            timerStopped = true
        }
        if (failureRunnable != null) {
            failureHandler?.removeCallbacks(failureRunnable!!)
        }
    }

    /**
     * Restarts polling after a pause, but not once vicinity passed and navigation may already be
     * pending.
     */
    override fun onResume() {
        super.onResume()
        if (timerStopped && !vicinityOk) {
            startLocationPolling()
        }
    }

    /**
     * Skips the call when stopTimers already ran, for example after the delay dialog or a
     * check-in.
     */
    override fun onPause() {
        super.onPause()

        if (!timerStopped) {
            stopTimers()
        }
    }

    /**
     * Removes queued runnables so none of them runs after the views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopTimers()
    }

    /**
     * Adds a name for each failed check. For example, with location and vicinity failing, the
     * message ends "Location, Vicinity", and it is sent to both logging channels.
     */
    fun logMapExited() {
        var message = "Velora Go Failed cases in MapView : "
        if (!centerOk) {
            message = "${message}Center, "
        }
        if (!locationOk) {
            message = "${message}Location, "
        }
        if (!permissionOk) {
            message = "${message}Permission, "
        }
        if (!vicinityOk) {
            message = "${message}Vicinity"
        }
        val analyticsLogger: ErrorReporter = ErrorReporter.getInstance()
        val finalMessage = "Velora GO Mapview Exited$message"
        analyticsLogger.logMessage(finalMessage, "Velora Go Mapview")
        com.cytevik.customer.utils.AnalyticsHelper.logEvent(com.cytevik.customer.utils.AnalyticsEvents.GoMapView.EXITED, HashMap<String, String>())
    }

    /**
     * The Permission row opens this app's details settings, and the Location row opens the system
     * location settings. Other rows, or a null item, do nothing.
     */
    override fun onFailureClicked(item: CheckinFailureModel?) {
        if (item?.failType.equals("Permission")) {
            val analyticsLogger: ErrorReporter = ErrorReporter.getInstance()
            analyticsLogger.logEvent(
                "Go to App Location Permission Settings clicked",
                "Velora Go Mapview"
            )
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity?.packageName, null)
            intent.data = uri
            startActivity(intent)
        } else if (item?.failType.equals("Location")) {
            val analyticsLogger: ErrorReporter = ErrorReporter.getInstance()
            analyticsLogger.logEvent(
                "Go to Location Settings clicked",
                "Velora Go Mapview"
            )
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
    }

    /**
     * Records the success, posts CheckinEvent on the default EventBus for its subscribers and
     * finishes the host activity.
     */
    private fun onCheckinSuccess() {


        val analyticsLogger: ErrorReporter = ErrorReporter.getInstance()
        val message = "Velora Go Mapview Success"
        analyticsLogger.logEvent(
            message,
            "Velora Go Mapview"
        )
        com.cytevik.customer.utils.AnalyticsHelper.logEvent(com.cytevik.customer.utils.AnalyticsEvents.GoMapView.SUCCESS, HashMap<String, String>())
        EventBus.getDefault().post(CheckinEvent())
        activity?.finish()
    }

    /**
     * Scales only the alpha channel and keeps the red, green and blue values. For example, alpha
     * 255 with a ratio of 0.5 gives round(127.5), which is 128.
     */
    fun withAlpha(color: Int, ratio: Float): Int {
        val alpha: Int = Math.round(Color.alpha(color) * ratio)
        val r: Int = Color.red(color)
        val g: Int = Color.green(color)
        val b: Int = Color.blue(color)
        return Color.argb(alpha, r, g, b)
    }


}
