/*
 * Every path ends in notify, which makes sure the channel exists and posts a notification with the
 * app name as title, the message as big text and the given PendingIntent as the tap action.
 * showNotification and showPaymentNotification build that PendingIntent at once.
 * scheduleNotification instead packs the same fields into Data for NotificationSchedule, which
 * rebuilds the intent later. The notification id decides replacement: a group hash replaces that
 * group's earlier post, while a random id usually adds a new one.
 */
package com.cytevik.customer.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cytevik.myhavensalon.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Local notifications: shown now (push messages, check-in prompts) or scheduled through
 * WorkManager ({@link NotificationSchedule}) for appointment reminders. All go to the app's
 * primary channel "10001".
 */
public class NotificationUtils {

    public static final String PRIMARY_CHANNEL_ID = "10001";
    private static final String PRIMARY_CHANNEL_NAME = "Appointments";

    /** Creates (if needed) the primary channel on Android O and later. */
    public static void ensurePrimaryChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel whose id already exists is neither duplicated nor reset, so this can run
            // before every post without changing the user's channel settings.
            manager.createNotificationChannel(newPrimaryChannel());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel newPrimaryChannel() {
        NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL_ID, PRIMARY_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(true);
        return channel;
    }

    /** Puts the builder on the primary channel and returns the channel to register. */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createPrimaryChannel(Notification.Builder builder) {
        // The caller still has to register the returned channel with NotificationManager; this
        // method only sets the id on the builder.
        builder.setChannelId(PRIMARY_CHANNEL_ID);
        return newPrimaryChannel();
    }

    /**
     * Shows a push message; a tap opens the given screen with the given intent's extras (or the
     * intent itself when it points elsewhere, e.g. map directions).
     */
    public static void showPaymentNotification(Context context, Class<?> activityClass, Intent intent, String message) {
        Intent target = intent != null ? intent : new Intent();
        // Only a bare intent is pointed at the given activity; an intent that already names a
        // component or carries an action keeps its own target.
        if (target.getComponent() == null && target.getAction() == null) {
            target.setClass(context, activityClass);
        }
        target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // An explicit component is launched with its declared parent stack, so Back leads up
        // through the app's screens; an intent with only an action is wrapped directly.
        if (target.getComponent() != null) {
            TaskStackBuilder stack = TaskStackBuilder.create(context);
            stack.addNextIntentWithParentStack(target);
            // Request codes and the notification id are drawn separately from 0 to 9999, so two
            // pushes seldom share a slot, and each keeps its own extras under FLAG_UPDATE_CURRENT.
            pendingIntent = stack.getPendingIntent(new Random().nextInt(10000), PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(10000), target, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notify(context, message, pendingIntent, new Random().nextInt(10000));
    }

    /** Shows a check-in notification for an appointment group; a tap opens the given screen. */
    public static void showNotification(Context context, Class<?> activityClass, String message,
                                        String appointmentGroupId, String source) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("appointment_group_id", appointmentGroupId);
        intent.putExtra("source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A check-in prompt reuses the hash of its group id, so a repeat prompt for the same group
        // replaces the earlier notification.
        int id = appointmentGroupId != null ? appointmentGroupId.hashCode() : new Random().nextInt(10000);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, message, pendingIntent, id);
    }

    /**
     * Schedules a notification after {@code delayMillis}; {@code tag} identifies the work so it
     * can be cancelled (WorkManager.cancelAllWorkByTag).
     */
    public static void scheduleNotification(Context context, Class<?> activityClass, String message, long delayMillis,
                                            String source, String tag, String appointmentGroupId) {
        // Only strings cross into the worker; the activity travels as its class name, and
        // NotificationSchedule resolves it again.
        Data data = new Data.Builder()
                .putString(NotificationSchedule.KEY_BODY, message)
                .putString(NotificationSchedule.KEY_GROUP_ID, appointmentGroupId)
                .putString(NotificationSchedule.KEY_ACTIVITY, activityClass.getName())
                .putString(NotificationSchedule.KEY_SOURCE, source)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotificationSchedule.class)
                .setInitialDelay(Math.max(0, delayMillis), TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(tag)
                .build();
        WorkManager.getInstance(context).enqueue(request);
    }

    static void notify(Context context, String message, PendingIntent pendingIntent, int id) {
        // Ensuring the channel here lets the worker post even if no screen has created the channel
        // since the app started.
        ensurePrimaryChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
