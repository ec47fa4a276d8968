/*
 * Receives geofence events from location intents, logs each one, and for enter transitions passes
 * every triggering geofence to GeofenceHandler unless its request id is already in the stored
 * "geofence_center_id" set. Transition codes other than 1 and 2 are logged and reported as errors.
 * Transition 2, the library's exit code, is logged and reported as an event but handled no
 * further. A missing event or trigger list ends processing with no report.
 */
package com.cytevik.customer.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.GeofencingEvent;
import com.cytevik.customer.geofence.GeofenceHandler;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GeofenceBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        FileLogger.peekInstance().writeLog(TAG, "Inside GeofenceBroadcastReceiver onReceive()");

        // Ends quietly with no report; the log line above has already been written either way.
        if (geofencingEvent == null) {
            return;
        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        List<com.google.android.gms.location.Geofence> triggerList = geofencingEvent.getTriggeringGeofences();
        // A missing trigger list also ends processing before the transition is checked or
        // reported.
        if (triggerList == null) {
            return;
        }
        // Only transitions 1 and 2 are handled; 1 is the enter transition
        if (geofenceTransition != 1
                && geofenceTransition != 2) {
            String message = context.getString(R.string.log_geofence_transition_invalid_type, geofenceTransition);
            Log.v(TAG, message);
            FileLogger.peekInstance().writeLog(TAG, message);
            ErrorReporter.getInstance().report(message, "Geo Fence");
        } else {
            FileLogger.peekInstance().writeLog(TAG, "Transition: " + geofenceTransition);
            // Transition 2 reaches this report too, but only transition 1 leads to any handling
            // below.
            ErrorReporter.getInstance().reportEvent(String.format("Geo Fencing event Received, Transition: %s", geofenceTransition), "Geo Fence", null, null);

            if (geofenceTransition == 1) {
                for (com.google.android.gms.location.Geofence geofence : triggerList) {
                    String regionID = geofence.getRequestId();

                    // The visited set is read again for every triggering geofence, and defaults to
                    // an empty set when nothing is stored.
                    Set<String> centersVisited = PrefsManager.getStringSet("geofence_center_id", new HashSet<String>());
                    // A geofence is handled only when its request id is absent from the stored
                    // set; with stored ids {A} and triggers A and B, only B goes to handleEnter.
                    if (centersVisited.size() == 0 || !centersVisited.contains(regionID)) {

                        FileLogger.peekInstance().writeLog(TAG, "Inside Enter Transition all condition satisfied. regionID: " + regionID);
                        ErrorReporter.getInstance().reportEvent(String.format("Inside Enter Transition all condition satisfied. regionID: %s", regionID), "Geo Fence", null, null);

                        GeofenceHandler geofenceHandler = new GeofenceHandler();
                        geofenceHandler.handleEnter(regionID, context);
                    }
                }
            }
        }
    }
}
