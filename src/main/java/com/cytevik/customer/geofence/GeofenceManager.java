/*
 * Registers one circular geofence of 100 m around a center whose coordinates and id come from an
 * intent's extras. createGeofence copies those extras into fields first, then builds the geofence
 * list and request from them. A class_registration_id extra marks a fitness geofence, whose
 * transitions go to FitnessGeofenceReceiver; otherwise the appointment group id becomes the
 * request id and GeofenceBroadcastReceiver receives the transitions. Success or failure is
 * reported through the error reporter and one analytics event. The single instance and its fields
 * are shared, so missing extras on a later call reuse the previous coordinates and id.
 */
package com.cytevik.customer.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.cytevik.customer.fitnessmodule.geofence.FitnessGeofenceReceiver;
import com.cytevik.customer.reciever.GeofenceBroadcastReceiver;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class GeofenceManager {
    private static GeofenceManager instance;
    private static final String TAG = GeofenceManager.class.getSimpleName();
    private static final Object LOCK = new Object();
    private GeofencingClient geofencingClient;
    private ArrayList<Geofence> geofenceList;
    private PendingIntent pendingIntent;
    private String latitude, longitude;
    private String centerId;
    /**
     * Set on each createGeofence call that has extras. getPendingIntent reads it to pick the
     * receiver class.
     */
    private Boolean isFitnessGeofence = false;

    public static GeofenceManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new GeofenceManager();
                }
            }
        }
        return instance;
    }


    /**
     * A missing intent or missing extras leaves latitude, longitude, centerId and the receiver
     * choice as the last call set them.
     */
    public void createGeofence(Context context, Intent intent) {

        FileLogger.peekInstance().writeLog(GeofenceManager.class.getSimpleName(), "Geofence created");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // -1 is the sentinel for an absent class registration id, so a real id of -1 would
                // be taken for an appointment.
                int intentClassId = bundle.getInt("class_registration_id", -1);
                if (intentClassId != -1) {
                    isFitnessGeofence = true;
                    centerId = String.valueOf(bundle.getInt("class_registration_id"));
                } else {
                    isFitnessGeofence = false;
                    centerId = bundle.getString("appointment_group_id");
                }
                latitude = bundle.getString("center_latitude");
                longitude = bundle.getString("center_longitude");
            }
        }

        ErrorReporter.getInstance().logWithDetails(String.format("Creating Geofence, Lat: %1$s, Long: %2$s", latitude, longitude), "Geo Fence", null, null);

        // Resetting the list each time means only one geofence is submitted per call.
        pendingIntent = null;
        geofenceList = new ArrayList<>();
        geofencingClient = getGeofencingClient(context);
        addGeofenceToList();
        addGeofences(context);

    }
    private GeofencingClient getGeofencingClient(Context context) {
        if (geofencingClient == null) {
            synchronized (LOCK) {
                if (geofencingClient == null) {
                    geofencingClient = LocationServices.getGeofencingClient(context);
                }
            }
        }
        return geofencingClient;
    }

    private void addGeofences(final Context context) {

        // Without location permission, with location turned off, or with no geofence built, the
        // call returns quietly and nothing is registered or logged.
        if (geofenceList != null && geofenceList.size() > 0 && AppUtils.hasLocationPermission(context) && AppUtils.isLocationEnabled(context)) {

            // Exceptions thrown synchronously by addGeofences are logged only when they carry a
            // message. Asynchronous failures go to onGeofenceFailed instead.
            try {
                geofencingClient.addGeofences(buildGeofencingRequest(), getPendingIntent(context))
                        .addOnSuccessListener(aVoid -> onGeofenceAdded(context, aVoid))
                        .addOnFailureListener(error -> onGeofenceFailed(context, error));
            } catch (Exception ex) {
                if (ex.getLocalizedMessage() != null) {
                    ErrorReporter.getInstance().log(ex.getLocalizedMessage(), "Geo Fence");
                }
            }
        }
    }
    private static void onGeofenceAdded(final Context context, Void aVoid) {
        String log_message =context.getString(R.string.log_geofence_added);
        Log.d(TAG, log_message);
        ErrorReporter.getInstance().logWithDetails(log_message, "Geo Fence", null, null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", "success");
        AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.GEOFENCE_ADDED, params);

    }

    private static void onGeofenceFailed(final Context context, Exception error) {
        String log_message =context.getString(R.string.log_geofence_failed);
        Log.d(TAG, log_message);
        ErrorReporter.getInstance().log(log_message, "Geo Fence");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("status", "failure");
        // Failures are logged under the same GEOFENCE_ADDED event as successes. Only the status
        // parameter distinguishes the two.
        AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.GEOFENCE_ADDED, params);
    }
    /**
     * geoID must equal the request id used at creation, which is the center id set in
     * createGeofence.
     */
    public void removeGeofence(Context context, String geoID) {
        List<String> list = new ArrayList<>();
        list.add(geoID);
        getGeofencingClient(context).removeGeofences(list);

    }
    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // 1 is GeofencingRequest.INITIAL_TRIGGER_ENTER, so an enter event fires right away if the
        // device is already inside the region.
        builder.setInitialTrigger(1);
        builder.addGeofences(geofenceList);
        return builder.build();
    }


    // Create a PendingIntent that delivers geofence transitions to the matching broadcast receiver.
    private PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context,
                isFitnessGeofence ? FitnessGeofenceReceiver.class : GeofenceBroadcastReceiver.class);
        if (pendingIntent != null) {
            return pendingIntent;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means later calls for the same receiver class
        // update the same broadcast PendingIntent instead of creating new ones.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void addGeofenceToList() {
        // Empty coordinates add nothing, which then makes addGeofences skip registration.
        // Non-numeric strings make Double.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            ErrorReporter.getInstance().logWithDetails(String.format("Creating Geofence with Lat: %1$s, Long: %2$s, Radius: %3$s", latitude, longitude, Float.valueOf(100.0F)), "Geo Fence", null, null);
            // A loitering delay of 1000 ms makes a dwell event fire after one second inside. The
            // region never expires, so it stays registered until removeGeofence is called with the
            // same id.
            geofenceList.add(new Geofence.Builder()
                    .setRequestId(centerId)
                    .setCircularRegion(Double.valueOf(latitude), Double.valueOf(longitude),
                            100.0F)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setLoiteringDelay(1000)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_ENTER
                            | Geofence.GEOFENCE_TRANSITION_EXIT).build());
        }
    }

}
