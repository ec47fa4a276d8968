/*
 * Watches the user's position against an appointment's center, offers a check-in prompt once they
 * come within the center's radius, and schedules or cancels reminder notifications through
 * WorkManager. One shared instance runs two Handler loops: a location loop started by
 * scheduleLocationCheck that repeats every updateInterval while the user is logged in, and a
 * one-second elapsed timer. Each location pass asks for one fix; the callback stores it in
 * AppSession and resets elapsedSeconds. The radius test reads whatever position was last stored,
 * because the new fix arrives asynchronously. stopAllTimers clears both loops, so a later
 * scheduleLocationCheck starts fresh.
 */
package com.cytevik.customer.utils

import android.content.Context
import android.location.Location
import android.os.Handler
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.cytevik.customer.events.CheckinEvent
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore
import com.cytevik.customer.utils.ErrorReporter
import com.cytevik.customer.utils.AnalyticsHelper.logEvent
import com.cytevik.myhavensalon.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class CheckInManager private constructor() {

    private val className = CheckInManager::class.java.simpleName
    /**
     * Handler and runnable of the one-second elapsed timer; stopAllTimers nulls both.
     */
    var timerHandler: Handler? = null
    var timerRunnable: Runnable? = null

    private var locationHandler: Handler? = null
    private var locationRunnable: Runnable? = null
    private var updateInterval: Long = Constants.LOCATION_UPDATE_INTERVAL
    /**
     * Collects the appointment group ids for which the check-in dialog was shown.
     */
    private var pendingCenterIds = mutableSetOf<String>()
    /**
     * Seconds since the last location fix: the elapsed timer increments it, and every stored fix
     * resets it to zero.
     */
    var elapsedSeconds = 0

    val isEnabled: Boolean
        get() = false

    fun isSameDay(firstDate: Date, secondDate: Date): Boolean {
        // Both dates are formatted as day-month-year strings in the default time zone, so two
        // times on the same calendar day match whatever their hour, while times on either side of
        // local midnight do not.
        val sdf = SimpleDateFormat("d-M-yyyy")
        val d1 = sdf.format(firstDate)
        val d2 = sdf.format(secondDate)
        return d1 == d2
    }

    fun isTestPackage() = "com.cytevik.sampleapp".contains(Constants.DEBUG_TEST_NAME) || "com.cytevik.sampleapp".contains("com.cytevik.queue")

    fun scheduleLocationCheck(context: Context, appointmentGroupWebStore: AppointmentGroupWebstore) {
        if (locationHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so this must first be
            // called from a thread that has one.
            locationHandler = Handler()
        }
        // If the loop already exists, the call does nothing, so the appointment captured on the
        // first call stays in use until stopAllTimers clears the runnable.
        if (locationRunnable == null) {
            locationRunnable = object : Runnable {
                override fun run() {
                    // Login is checked on every tick; after logout the tick stops both loops
                    // instead of rescheduling.
                    if (PrefsManager.getInstance().getBoolean("is_loggedin", false))
                    {

                        requestLocationUpdates(context, appointmentGroupWebStore)
                        // Reposting itself after updateInterval is what turns the single runnable
                        // into a repeating loop.
                        locationHandler?.postDelayed(locationRunnable!!, updateInterval)
                    } else {
                        stopAllTimers()
                    }
                }
            }
            // The first pass runs right away rather than after one interval.
            locationHandler?.post(locationRunnable!!)
        }
    }

    fun requestLocationUpdates(context: Context, appointment: AppointmentGroupWebstore) {
        // Without location permission nothing happens, not even the elapsed timer.
        if (AppUtils.hasLocationPermission(context)) {
            val mLocationRequest = LocationRequest.create()
            mLocationRequest.setInterval(Constants.LOCATION_UPDATE_INTERVAL)
            // Each request yields at most one fix, so every loop tick costs a single location
            // reading.
            mLocationRequest.setNumUpdates(1)
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

            val mLocationCallback: LocationCallback =  object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    for (location in locationResult.locations) {
                        // Every location in the batch is stored in turn, so the last one wins.
                        location?.let {
                            AppSession.getInstance().setLastUserLatLong(it)
                            elapsedSeconds = 0
                        }
                    }
                }
            }

            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
            fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null)



            // While the map screen is on top, neither the dialog nor the timer starts.
            if (!isOnMapActivity()) {
                // Group ids already stored under this preference key are not prompted again.
                val notifiedCenters = PrefsManager.getStringSet("beacon_recent_center_id", HashSet<String>())

                if (isWithinCenterRadius(appointment) && !notifiedCenters.contains(appointment.appointmentGroupId)) {
                    // appointmentGroupId must be non-null here or the call throws.
                    pendingCenterIds.add(appointment.appointmentGroupId!!)
                    // Stopping both loops before prompting ends location polling; it resumes only
                    // on another scheduleLocationCheck.
                    stopAllTimers()
                    showCheckinDialog(context)
                } else startElapsedTimer(context)
            }
        }
    }


    private fun showCheckinDialog(context: Context) {
        // The string resource is filled with the check-in label and then the therapist label, in
        // that order.
        val message = String.format(
          context.getString(R.string.app_level_checkin_message),
          LabelProvider.getCheckInLabel(),
          LabelProvider.getTherapistLabel()
        )
        DialogUtils.showConfirmDialog(
            context,
            message,
            context.getString(R.string.ok_lable),
            context.getString(R.string.cacel),
            object : DialogUtils.DialogClickListener {
                override fun onClickDialog(value: Boolean) {
                    // Only the confirm button has an effect; cancel just closes the dialog.
                    if (value) sendMapViewAnalytics()
                }
            }
        )
    }


    private fun isOnMapActivity(): Boolean {
        val top = AppSession.getInstance().getAppTopActivityName()
        // Substring match on the top activity's name.
        return top.contains("CytevikGoMapActivity")
    }

    private fun sendMapViewAnalytics() {
        // Logs to two analytics sinks, then posts CheckinEvent on the default EventBus for any
        // subscriber to act on.
        ErrorReporter.getAnalyticsLoggerObject().trackEvent("Cytevik Go Mapview Success", "Cytevik Go Mapview")
        logEvent(AnalyticsEvents.CytevikGo.MAP_VIEW, HashMap<String, String>())
        EventBus.getDefault().post(CheckinEvent())
    }

    private fun isWithinCenterRadius(webstore: AppointmentGroupWebstore): Boolean {
        webstore.centerDetails?.let {
            // Falls back to the default radius when the center has none.
            val checkInRadius = it.selfCheckinRadius ?: Constants.DEFAULT_SELF_CHECKIN_RADIUS
            val centerLocation = Location("location_provider")
            centerLocation.latitude = it.latitude
            centerLocation.longitude = it.longitude
            val userLocation = AppSession.getInstance().lastUserLatLong
            userLocation?.let { user ->
                val distance = AppUtils.distanceBetween(user, centerLocation)
                // Strictly less than: with a radius of 100, a distance of 100 gives false and 99.9
                // gives true.
                if (distance < checkInRadius) {
                    return true
                }
            }
        }
        // Also reached when there are no center details or no stored user location.
        return false
    }

    fun startElapsedTimer(context: Context) {

        // Removing the old runnable before replacing it keeps a single timer chain running.
        timerRunnable?.let { timerHandler?.removeCallbacks(it) }

        if (timerHandler == null) {
            timerHandler = Handler()
        }

        timerRunnable = object : Runnable {

            override fun run() {

                // The first tick runs at once, so elapsedSeconds becomes 1 immediately after
                // start.
                elapsedSeconds++

                formatLastUpdated(elapsedSeconds.toLong(), context)

                // Once stopAllTimers has nulled the runnable, a tick already running does not
                // repost.
                if (timerRunnable != null) {
                    timerHandler?.postDelayed(timerRunnable!!, 1000)
                }
            }
        }
        timerHandler?.post(timerRunnable!!)
    }

    // The formatted text is built but not shown anywhere.
    private fun formatLastUpdated(seconds: Long, context: Context) {
        // For 125 seconds, minutes is 2 and remainingSeconds is 5, giving "2:5 mins" with no zero
        // padding.
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60

        if (minutes > 0) {
            val text = context.resources.getString(R.string.location_last_updated)
            String.format(text, "$minutes:$remainingSeconds mins")
        } else {
            val text = context.resources.getString(R.string.location_last_updated)
            String.format(text, "$remainingSeconds secs")
        }
    }

    fun stopAllTimers() {
        // Each handler and runnable pair is reset only when both of its parts are set.
        if (locationRunnable != null && locationHandler != null) {
            locationHandler?.removeCallbacks(locationRunnable!!)
            locationHandler = null
            locationRunnable = null
        }

        if (timerRunnable != null && timerHandler != null) {
            timerHandler?.removeCallbacks(timerRunnable!!)
            timerHandler = null
            timerRunnable = null
        }
    }

    fun scheduleNotification(
      checkInTimeInMillis: Long,
      tag: String,
      body: String,
      apptmentGroupID: String
    ) {

        // The worker receives the body and group id as input data.
        val notificationData = Data.Builder()
          .putString("body", body)
          .putString("apptmentGroupID", apptmentGroupID)

        val notificationWork = OneTimeWorkRequest.Builder(NotificationSchedule::class.java)
          .setInitialDelay(checkInTimeInMillis, TimeUnit.MILLISECONDS)
          .setConstraints(Constraints.Builder()
            .setTriggerContentUpdateDelay(1, TimeUnit.MILLISECONDS)
            .build()
          )
          .setInputData(notificationData.build())
          .addTag(tag)
          .build()

        WorkManager.getInstance().enqueue(notificationWork)
    }

    /**
     * Cancels the reminders scheduled for one appointment; key is "<group id>_<start time>_", the
     * start of the tags AppointmentNotifier gives them.
     */
    fun remove(key: String) {
        WorkManager.getInstance().cancelAllWorkByTag(key + AppConstants.CHECKIN_WINDOW_MINUTES)
        WorkManager.getInstance().cancelAllWorkByTag(key + AppConstants.FINAL_REMINDER_MINUTES)
        // The third tag is the final-reminder tag with "_Checkin" appended.
        WorkManager.getInstance().cancelAllWorkByTag(key + AppConstants.FINAL_REMINDER_MINUTES + "_Checkin")
    }

    fun cancelNotifications(appointmentGrpId: String) {
        // The tag is the group id plus a suffix, and only work enqueued with exactly that tag is
        // cancelled.
        WorkManager.getInstance().cancelAllWorkByTag(appointmentGrpId + Constants.CHECKIN_NOTIFICATION_TAG)

        WorkManager.getInstance().cancelAllWorkByTag(appointmentGrpId + Constants.REMINDER_NOTIFICATION_TAG)
    }

    companion object {
        private var instance: CheckInManager? = null

        @JvmStatic
        fun getInstance(): CheckInManager {
            // Created lazily and then shared, so the handlers and elapsedSeconds are process-wide
            // state.
            if (instance == null) synchronized(this) {
                instance = CheckInManager()
            }
            return instance as CheckInManager
        }
    }

}
