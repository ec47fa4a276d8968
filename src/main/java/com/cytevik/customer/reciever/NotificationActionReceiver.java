/*
 * Handles a notification action broadcast by reading the centre coordinates from the intent extras
 * and starting a directions activity, then, if asked, rebuilding the notification and posting it
 * again under the same id. Every value comes from extras read by fixed keys, so the sender must
 * use exactly these names and types.
 */
package com.cytevik.customer.reciever;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytevik.customer.fitnessmodule.data.model.ClassNotificationData;
import com.cytevik.customer.fitnessmodule.geofence.GeofenceNotificationHelper;
import com.cytevik.customer.utils.AppUtils;

/**
 * The "Get directions" action of the class check-in notification
 * (GeofenceNotificationHelper.getForegroundNotification): opens directions to the centre and, when
 * asked to (update_notification), shows the notification again without that action.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read as boxed Double, so an absent extra is null rather than zero.
        Double latitude = (Double) intent.getSerializableExtra("center_latitude");
        Double longitude = (Double) intent.getSerializableExtra("center_longitude");
        Intent directions = AppUtils.buildDirectionsIntent(String.valueOf(latitude), String.valueOf(longitude));
        // A receiver's context is not an activity, so the activity must be started in a new task.
        directions.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(directions);

        Integer notificationId = (Integer) intent.getSerializableExtra("notification_id");
        // Both the flag and an id are needed, because without the id there is no notification to
        // replace.
        if (intent.getBooleanExtra("update_notification", false) && notificationId != null) {
            ClassNotificationData data = new ClassNotificationData(notificationId,
                    (Integer) intent.getSerializableExtra("class_registration_id"),
                    intent.getStringExtra("notification_content"), latitude, longitude);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Calling notify with the id already shown replaces that notification instead of
            // adding a second one.
            manager.notify(notificationId, GeofenceNotificationHelper.INSTANCE.getUpdatedForegroundNotification(context, data).build());
        }
    }
}
