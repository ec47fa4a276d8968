package com.cytevik.customer.fitnessmodule.geofence;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult;
import com.cytevik.customer.fitnessmodule.data.model.BookedSession;
import com.cytevik.customer.geofence.GeofenceManager;
import com.cytevik.customer.models.appointment.Center;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.FileLogger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Looks up a booked class of the guest and either sets up its check-in help (a geofence around
 * the class's centre, whose request id is the session id, plus the scheduled reminders) or, once
 * the guest has entered that geofence, posts the check-in notification
 * ({@link FitnessClassDataHandler}).
 */
public final class GeofenceRegistrar {

    public static final GeofenceRegistrar INSTANCE = new GeofenceRegistrar();
    private static final String TAG = GeofenceRegistrar.class.getSimpleName();

    private GeofenceRegistrar() {
    }

    /**
     * For the class registration named by a push: addGeofence sets up the geofence and reminders,
     * otherwise the check-in notification is posted now.
     */
    public final void registerGeofence(String classRegistrationId, Context context, boolean addGeofence) {
        FileLogger.peekInstance().writeLog(TAG, "registerGeofence " + classRegistrationId);
        fetch(classRegistrationId, null, context.getApplicationContext(), addGeofence);
    }

    /** The same for the class session whose geofence (request id = session id) was entered. */
    public final void register(Integer sessionId, Context context, boolean addGeofence) {
        FileLogger.peekInstance().writeLog(TAG, "register " + sessionId);
        if (sessionId != null) {
            fetch(null, sessionId, context.getApplicationContext(), addGeofence);
        }
    }

    private void fetch(final String registrationId, final Integer sessionId, final Context context, final boolean addGeofence) {
        ApiClient.getApiService().getClassSessions(null, null, null, null, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ClassSessionResult>() {
                    @Override
                    protected void onSuccess(ClassSessionResult response) {
                        if (response.getSessions() == null) {
                            return;
                        }
                        for (BookedSession session : response.getSessions()) {
                            boolean match = sessionId != null ? sessionId == session.getSessionId()
                                    : String.valueOf(session.getRegistrationId()).equals(registrationId);
                            if (match) {
                                handle(context, session, addGeofence);
                                return;
                            }
                        }
                    }
                });
    }

    private void handle(Context context, BookedSession session, boolean addGeofence) {
        JsonObject centerJson = new JsonObject();
        centerJson.addProperty("id", session.getCenterId());
        centerJson.addProperty("name", session.getCenterName());
        centerJson.addProperty("geoLatitude", session.getLatitude());
        centerJson.addProperty("geoLongitude", session.getLongitude());
        Center center = new Gson().fromJson(centerJson, Center.class);
        if (addGeofence) {
            if (session.getLatitude() != null && session.getLongitude() != null) {
                Intent intent = new Intent();
                intent.putExtra("class_registration_id", session.getSessionId());
                intent.putExtra("center_latitude", String.valueOf(session.getLatitude()));
                intent.putExtra("center_longitude", String.valueOf(session.getLongitude()));
                GeofenceManager.getInstance().createGeofence(context, intent);
            }
            FitnessClassDataHandler.INSTANCE.handleClassScheduleNotification(context, session, center);
        } else {
            FitnessClassDataHandler.INSTANCE.handleClassDataForNotification(context, session, center);
        }
    }
}
