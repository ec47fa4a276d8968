/*
 * Builds and posts check-in notifications for class registrations, and schedules delayed ones
 * through WorkManager. getForegroundNotification assembles a builder with two actions: one opens
 * SelfCheckinActivity on its parent stack, and the other broadcasts location and registration
 * extras to NotificationActionReceiver. getUpdatedForegroundNotification reuses that builder
 * without its second action. showCheckInNotification posts a notification immediately under id
 * 114. scheduleCheckInNotification checks existing work by tag and passes the details to
 * scheduleWorkNotification, which enqueues a FitnessNotificationSchedule worker.
 */
package com.cytevik.customer.fitnessmodule.geofence

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cytevik.customer.fitnessmodule.data.model.ClassNotificationData
import com.cytevik.customer.fitnessmodule.data.model.GeofenceNotification
import com.cytevik.customer.reciever.NotificationActionReceiver
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity
import com.cytevik.customer.utils.AnalyticsEvents
import com.cytevik.customer.utils.AnalyticsHelper
import com.cytevik.customer.utils.AppConstants
import com.cytevik.customer.utils.FileLogger
import com.cytevik.customer.utils.NotificationUtils
import com.cytevik.myhavensalon.R
import timber.log.Timber
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

object GeofenceNotificationHelper {
    /**
     * Takes the builder from getForegroundNotification and removes the action at index 1, which is
     * the second addAction there, so the order of those addAction calls decides which action
     * disappears; removeAt throws if the list has fewer than two entries.
     */
    fun getUpdatedForegroundNotification(
        context: Context?,
        data: ClassNotificationData?
    ): NotificationCompat.Builder {

        FileLogger.peekInstance().writeLog(
            NotificationUtils::class.java.simpleName,
            "Updated Foreground Notification coming after clicking on GetDirection"
        )
        // A new builder is built on every call, so removing an action here never touches a
        // notification built earlier.
        val builder = getForegroundNotification(context, data)

        // Drop the "get direction" action
        builder.mActions?.removeAt(1)

        return builder
    }

    fun getForegroundNotification(
        context: Context?,
        data: ClassNotificationData?
    ): NotificationCompat.Builder {

        FileLogger.peekInstance().writeLog(
            NotificationUtils::class.java.simpleName,
            "Foreground service Notification coming"
        )

        val builder: NotificationCompat.Builder

        val cookieIntent = Intent(context, SelfCheckinActivity::class.java)
        // The registration id is cast to Serializable, so a null data object or a null id puts a
        // null extra rather than skipping the key.
        cookieIntent.putExtra("class_registration_id", data?.classRegistrationId as Serializable?)

        val cookiePendingIntent: PendingIntent?
        val mStackBuilder = TaskStackBuilder.create(context!!)
        mStackBuilder.addParentStack(SelfCheckinActivity::class.java)
        mStackBuilder.addNextIntent(cookieIntent)
        // Request code 114 with FLAG_UPDATE_CURRENT means that if the system already holds a
        // matching pending intent, it keeps that identity and takes the new extras;
        // showCheckInNotification uses the same request code.
        cookiePendingIntent = mStackBuilder.getPendingIntent(
            114,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val getDirectionIntent = Intent(context, NotificationActionReceiver::class.java)
        // These extras are everything the receiver gets when the get-direction action is tapped;
        // all of them come from data and are null when data is null.
        getDirectionIntent.putExtra("notification_id", data?.notificationId as Serializable?)
        getDirectionIntent.putExtra("center_latitude", data?.centerLatitude)
        getDirectionIntent.putExtra("center_longitude", data?.centerLongitude)
        getDirectionIntent.putExtra("class_registration_id", data?.classRegistrationId as Serializable?)
        getDirectionIntent.putExtra("update_notification", true)
        getDirectionIntent.putExtra("notification_content", data?.notificationContent)
        // The request code is random in 0..999, so repeated calls usually get separate broadcasts
        // with their own extras, although two calls can draw the same code.
        val getDirectionPendingIntent = PendingIntent.getBroadcast(
            context,
            Random().nextInt(1000),
            getDirectionIntent,
            0
        )


        // Channel "10001" is not created in this method. The content intent is the same pending
        // intent as the first action, so tapping the body or that action opens the same screen.
        builder = NotificationCompat.Builder(context, "10001")
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(data?.notificationContent)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(data?.notificationContent)
            )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .addAction(
                R.mipmap.ic_launcher,
                context.getString(R.string.foreground_notification_action_view_appt_details),
                cookiePendingIntent
            )
            .addAction(
                R.mipmap.ic_launcher,
                context.getString(R.string.foreground_notification_action_get_direction),
                getDirectionPendingIntent
            )
            .setContentIntent(cookiePendingIntent)


        return builder
    }

    /**
     * cl must be non-null because it is unwrapped at the addParentStack call. The notification is
     * posted right away rather than scheduled.
     */
    fun showCheckInNotification(
        appContext: Context, cl: Class<*>?, bodyOfNotification: String?,
        classRegId: Int, from: String
    ) {
        Timber.d("checkinOnTimeNotification coming")

        FileLogger.peekInstance().writeLog(
            NotificationUtils::class.java.simpleName,
            "CheckIn Notification coming"
        )

        var notification: Notification
        val cookieIntent = Intent(appContext, cl)

        cookieIntent.putExtra("class_registration_id", classRegId)

        val cookiePendingIntent: PendingIntent?
        val mStackBuilder = TaskStackBuilder.create(appContext)
        mStackBuilder.addParentStack(cl!!)
        mStackBuilder.addNextIntent(cookieIntent)
        cookiePendingIntent = mStackBuilder.getPendingIntent(
            114,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val contextTitle = appContext.getString(R.string.app_name)
        val contextContent = bodyOfNotification

        // The builder is created without a channel id; on O and above it is first passed to
        // NotificationUtils.createPrimaryChannel, and this must happen before build() and
        // notify().
        val builder = Notification.Builder(appContext)
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(contextTitle)
            .setContentText(contextContent)
            .setStyle(Notification.BigTextStyle().bigText(contextContent))
            .setAutoCancel(true)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(cookiePendingIntent)

        val notificationManager =
            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // On Android O and above set the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationUtils.createPrimaryChannel(builder))
        }

        notification = builder.build()

        // The fixed id 114 means each call replaces the previous check-in notification instead of
        // stacking a new one.
        notificationManager.notify(114, notification)

        // The "From" value is the caller's from argument, so analytics can tell apart the paths
        // that post this notification.
        val event = HashMap<String, String>()
        event["From"] = from
        AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.CHECKIN_NOTIFICATION, event)
    }

    /**
     * All the work is done in NotificationUtils.showPaymentNotification; this method only forwards
     * its arguments.
     */
    fun dispatchNotification(context: Context?, cl: Class<*>?, intent: Intent, from: String?) {
        NotificationUtils.showPaymentNotification(context, cl, intent, from)
    }

    /**
     * Posts nothing itself. It either enqueues one delayed worker for the tag or leaves existing
     * work alone, and it logs the analytics event in every case.
     */
    fun scheduleCheckInNotification(
        appContext: Context, cl: Class<*>?,
        notificationData: GeofenceNotification
    ) {
        Timber.d("Classes - scheduleMMSCheckinTimeNotification coming")

        FileLogger.peekInstance().writeLog(
            NotificationUtils::class.java.simpleName,
            "Classes - CheckIn schedule Notification coming"
        )

        val cookieIntent = Intent(appContext, cl)

        val mStackBuilder = TaskStackBuilder.create(appContext)
        mStackBuilder.addParentStack(cl!!)
        mStackBuilder.addNextIntent(cookieIntent)

        // The tag is stored under itself as the key, so getString(tag) later returns the tag
        // unchanged; for example, tag "abc" yields "abc", and that value becomes the work tag.
        val dataClassRegId = Data.Builder().putString(
            notificationData.tag,
            notificationData.tag
        )
            .build()

        try {
            // get() blocks the calling thread until WorkManager returns the list for this tag.
            val mWorkInfoList = WorkManager.getInstance()
                .getWorkInfosByTag(notificationData.tag).get()

            if (mWorkInfoList.isNotEmpty()) {
                val listClasses = ArrayList<WorkInfo>()

                for (workInfo in mWorkInfoList) {
                    // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so ENQUEUED, RUNNING
                    // and BLOCKED work counts as pending.
                    if (!workInfo.state.isFinished
                    ) {
                        listClasses.add(workInfo)
                    }
                }


                // Only runs when getWorkInfosByTag returned something. The loop above keeps just
                // entries that are not yet finished or cancelled. One request is enqueued, and only
                // when none is still pending.
                if (listClasses.isEmpty()) {
                    scheduleWorkNotification(
                        notificationData.delayInMillis,
                        dataClassRegId.getString(notificationData.tag),
                        notificationData.notificationBody, notificationData.classRegistrationId

                    )
                }
            } else {
                // No work has ever been recorded for this tag, so the reminder is scheduled
                // straight away.
                scheduleWorkNotification(
                    notificationData.delayInMillis, dataClassRegId.getString(notificationData.tag),
                    notificationData.notificationBody, notificationData.classRegistrationId
                )
            }
        } catch (ee: ExecutionException) {
            ee.printStackTrace()
        } catch (ee: InterruptedException) {
            ee.printStackTrace()
        }

        // This event is logged on every call, whether or not new work was enqueued, and its source
        // is always "geofence".
        val event = HashMap<String, String>()
        event["From"] = "geofence"
        AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.CHECKIN_NOTIFICATION, event)
    }

    /**
     * workTag is unwrapped with !!, so a null tag throws before anything is enqueued.
     */
    private fun scheduleWorkNotification(
        delayInMillis: Long,
        workTag: String?,
        bodyOfNotification: String,
        classRegId: Int
    ) {

        // "body" and "class_reg_id" are the input keys the FitnessNotificationSchedule worker
        // receives.
        val dataClassRegId = Data.Builder()
            .putString("body", bodyOfNotification)
            .putInt("class_reg_id", classRegId)
            .build()

        // The initial delay is measured from the moment of enqueueing; a delay of zero or less
        // makes the work eligible to run at once.
        val checkinOnTimeWorkRequest = OneTimeWorkRequest.Builder(FitnessNotificationSchedule::class.java)
            .setInitialDelay(delayInMillis, TimeUnit.MILLISECONDS)
            .setConstraints(
                Constraints.Builder()
                    .setTriggerContentUpdateDelay(1, TimeUnit.MILLISECONDS)
                    .build()
            )
            .setInputData(dataClassRegId)
            .addTag(workTag!!)
            .build()

        // Plain enqueue does not check for duplicates; the tag check in
        // scheduleCheckInNotification is the only guard against duplicates.
        WorkManager.getInstance().enqueue(checkinOnTimeWorkRequest)
    }

    fun cancelScheduledNotifications(notificationRequestId: Int?) {
        // Unique work names are the id followed by a suffix; for example, id 12 gives "1230" and
        // "125", and a null id gives "null30" and "null5".
        WorkManager.getInstance().cancelUniqueWork(notificationRequestId.toString() + "30")
        WorkManager.getInstance().cancelUniqueWork(notificationRequestId.toString() + "5")
    }

    /**
     * Returns true only when the id equals one of the four check-in reminder constants in
     * AppConstants.
     */
    fun isCheckInReminderId(notificationRequestId: Int?): Boolean {
        return notificationRequestId == AppConstants.FIRST_CHECK_IN_REMINDER_ID
                || notificationRequestId == AppConstants.SECOND_CHECK_IN_REMINDER_ID
                || notificationRequestId == AppConstants.THIRD_CHECK_IN_REMINDER_ID
                || notificationRequestId == AppConstants.FOURTH_CHECK_IN_REMINDER_ID

    }
}
