/*
 * Runs as a WorkManager job enqueued by NotificationUtils.scheduleNotification. It reads the
 * reminder fields from its input Data, builds an intent for the named activity and shows it
 * through NotificationUtils.notify.
 */
package com.cytevik.customer.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Worker that shows a scheduled reminder. Input: the text ("body"), the appointment group
 * ("apptmentGroupID") and the screen a tap opens ("activity"; self check-in when not given).
 */
public class NotificationSchedule extends Worker {

    static final String KEY_BODY = "body";
    static final String KEY_GROUP_ID = "apptmentGroupID";
    static final String KEY_ACTIVITY = "activity";
    static final String KEY_SOURCE = "source";
    private static final String DEFAULT_ACTIVITY = "com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity";

    public NotificationSchedule(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String body = getInputData().getString(KEY_BODY);
        String groupId = getInputData().getString(KEY_GROUP_ID);
        String activity = getInputData().getString(KEY_ACTIVITY);
        String source = getInputData().getString(KEY_SOURCE);
        // With no text there is nothing to show; returning success keeps WorkManager from retrying
        // the job.
        if (TextUtils.isEmpty(body)) {
            return Result.success();
        }
        Intent intent = new Intent();
        // The activity arrives as a class name (activityClass.getName()), and setClassName
        // resolves it in this app's package.
        intent.setClassName(context, TextUtils.isEmpty(activity) ? DEFAULT_ACTIVITY : activity);
        intent.putExtra("appointment_group_id", groupId);
        intent.putExtra("source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The group id's hash serves as both request code and notification id, so a later reminder
        // for the same group replaces the earlier one and updates its PendingIntent. Reminders
        // without a group use the hash of the body text instead.
        int id = groupId != null ? groupId.hashCode() : body.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils.notify(context, body, pendingIntent, id);
        return Result.success();
    }
}
