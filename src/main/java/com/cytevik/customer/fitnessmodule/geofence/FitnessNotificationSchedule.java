package com.cytevik.customer.fitnessmodule.geofence;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;

/**
 * Worker that posts a scheduled class check-in reminder (input "body" and "class_reg_id", see
 * GeofenceNotificationHelper.scheduleCheckInNotification); a tap opens the self check-in screen.
 */
public class FitnessNotificationSchedule extends Worker {

    public FitnessNotificationSchedule(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String body = getInputData().getString("body");
        if (!TextUtils.isEmpty(body)) {
            GeofenceNotificationHelper.INSTANCE.showCheckInNotification(getApplicationContext(), SelfCheckinActivity.class,
                    body, getInputData().getInt("class_reg_id", -1), "schedule");
        }
        return Result.success();
    }
}
