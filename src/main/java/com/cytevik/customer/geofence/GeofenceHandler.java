/*
 * On entering an appointment's region, loads the upcoming appointments for that group id on an IO
 * thread, then on the main thread hands each returned group with exactly that id to
 * AppointmentNotifier. Nothing is notified when the answer holds no groups. Each handleEnter call
 * sends its own request and keeps only the application context.
 */
package com.cytevik.customer.geofence;

import android.content.Context;

import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.network.ApiCallback;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.utils.FileLogger;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles the guest entering an appointment's geofence (the region id is the appointment group
 * id): fetches that appointment and lets {@link AppointmentNotifier} post the check-in notification.
 */
public class GeofenceHandler {

    private static final String TAG = GeofenceHandler.class.getSimpleName();

    public void handleEnter(final String appointmentGroupId, Context context) {
        // The application context outlives the caller, so the async callback holds no activity or
        // receiver context.
        final Context appContext = context.getApplicationContext();
        FileLogger.peekInstance().writeLog(TAG, "handleEnter " + appointmentGroupId);
        ApiClient.getApiService().getAppointments(UserApptRequestType.UPCOMING.getValue(), appointmentGroupId, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GuestAppointmentResponse>() {
                    @Override
                    protected void onSuccess(GuestAppointmentResponse response) {
                        // A missing group list ends the handling with no notification.
                        if (response.getAppointmentGroups() == null) {
                            return;
                        }
                        for (AppointmentGroupWebstore group : response.getAppointmentGroups()) {
                            // The answer may hold other groups; only exact id matches are
                            // notified, with one notifier call per match.
                            if (appointmentGroupId.equals(group.getAppointmentGroupId())) {
                                new AppointmentNotifier().handleAppointmentNotification(appContext, group);
                            }
                        }
                    }
                });
    }
}
