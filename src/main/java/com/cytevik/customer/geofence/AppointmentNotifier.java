/*
 * Sends check-in notifications for the first appointment in an appointment group.
 * handleScheduleNotification queues delayed reminders for later. handleAppointmentNotification
 * shows one immediately, choosing the wording by status, by whether forms are filled and by how
 * many minutes remain before the start. Each immediate notification also adds the group id to a
 * string set in preferences through saveGeofenceCenterId. Both handlers read the appointment label
 * and optional configured messages from the shared AppSession settings, and both build the display
 * time from the start string with the pattern yyyy-M-d'T'HH:mm:ss.
 */
package com.cytevik.customer.geofence;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.WorkManager;

import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.NotificationUtils;
import com.cytevik.myhavensalon.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AppointmentNotifier {

    /**
     * Queues reminders to fire at two points before the start: CHECKIN_WINDOW_MINUTES before and
     * FINAL_REMINDER_MINUTES before. Each reminder's id is appointmentId_startTime_minutes, so
     * calling again for the same appointment reuses the same id strings. Null data, a null details
     * list or an empty details list does nothing. Unlike the guest details, the center details are
     * dereferenced without a null check.
     */
    public void handleScheduleNotification(Context context,AppointmentGroupWebstore data)
    {
        FileLogger.peekInstance().writeLog("AppointmentDataHandler", "handleScheduleNotification() called");

        if (data != null && data.getAppointmentDetails() != null
                && data.getAppointmentDetails().size() > 0) {
            AppointmentDetails details=data.getAppointmentDetails().get(0);
            String startTime = details.getStartTime();

            // The start date is parsed here only to log it. The delay calculations use
            // getMinutesUntilStart instead.
            timber.log.Timber.d("appdate>>>>>>>>>>>>>> "+ DateUtils2.parseDate(startTime, "yyyy-M-d'T'HH:mm:ss").toString());
            String userName = "";
            if (data.getGuestDetails() != null) {
                userName = data.getGuestDetails().getFirstName();
            }

            String centerName = "";
            if (!TextUtils.isEmpty(data.getCenterDetails().getDisplayName())) {
                centerName = data.getCenterDetails().getDisplayName();
            } else {
                // Without a display name, the fallback is the plain name plus a trailing comma and
                // space, so the message reads on into whatever text follows.
                centerName = data.getCenterDetails().getName() + ", ";
            }

            long appointmentTime;
            String appointmentId = data.getAppointmentGroupId();
            String appointmentLable = AppSession.getInstance().getSettings().getAppointmentLable();
            String formattedAppTime = DateUtils2.convertFormat(startTime, "yyyy-M-d'T'HH:mm:ss", "h:mm a");

            // CHECKIN is tested before NEW. A group whose statuses contain both takes only this
            // branch.
            if (AppUtils.getAppointmentStatuses(data).contains(AppointmentStatus.CHECKIN.getValue())) {
                FileLogger.peekInstance().writeLog("AppointmentDataHandler", "Appointment status is CHECKEDIN");
                appointmentTime = AppUtils.getMinutesUntilStart(details);

                // Already checked in: replace the pending self check-in reminder with the configured message
                String notificationIdForCheckIn = appointmentId + "_" + startTime + "_" + AppConstants.FINAL_REMINDER_MINUTES+"_Checkin";
                String notificationIdForSelfCheckin =appointmentId + "_" + startTime + "_" + AppConstants.FINAL_REMINDER_MINUTES;
                String messageToShow = "";
                if ( (AppUtils.getAppointmentStatuses(data).contains(AppointmentStatus.CHECKIN.getValue()) && AppSession.getInstance().getSettings()!=null && !TextUtils.isEmpty(AppSession.getInstance().getSettings().getConfiguredT5NotificationMessage()))) {
                    messageToShow =AppSession.getInstance().getSettings().getConfiguredT5NotificationMessage();
                }
                else
                {
                    messageToShow = "";
                }
                // Nothing is queued when fewer than FINAL_REMINDER_MINUTES remain or when no
                // configured message exists. Example: 45 minutes left and a final window F gives a
                // delay of (45 - F) * 60 * 1000 ms.
                if(appointmentTime >= AppConstants.FINAL_REMINDER_MINUTES && !TextUtils.isEmpty(messageToShow))
                {
                    // Cancels work tagged with the same id string that the NEW branch gives its
                    // final reminder, so a guest who has checked in does not also get the self
                    // check-in prompt.
                    WorkManager.getInstance().cancelAllWorkByTag(notificationIdForSelfCheckin);
                    NotificationUtils.scheduleNotification(context, HomeActivity.class, messageToShow,
                            (appointmentTime - AppConstants.FINAL_REMINDER_MINUTES) * 60 * 1000, "geofence", notificationIdForCheckIn, appointmentId);
                }
            } else if (AppUtils.getAppointmentStatuses(data).contains(AppointmentStatus.NEW.getValue())) {
                FileLogger.peekInstance().writeLog("AppointmentDataHandler", "Appointment status is NEW");
                appointmentTime = AppUtils.getMinutesUntilStart(details);
                // The formsNotFilled and formsFilled variants differ only in string resources and
                // format arguments. The timing and ids are the same in both.
                if (!AppUtils.areFormsFilled(data)) {

                    String message = String.format(context.getString(R.string.checkin_message_allowSelfCheckinBefore_formsNotFilled), userName, appointmentLable,
                            formattedAppTime, centerName, LabelProvider.getSelfCheckinLabel(),appointmentLable);
                    String notificationId = appointmentId + "_" + startTime + "_" + AppConstants.CHECKIN_WINDOW_MINUTES;
                // Skipped once the window has opened. Example: 90 minutes left with window W fires
                // after (90 - W) minutes, converted to milliseconds.
                if (appointmentTime >= AppConstants.CHECKIN_WINDOW_MINUTES){
                    NotificationUtils.scheduleNotification(context, HomeActivity.class, message,
                            (appointmentTime - AppConstants.CHECKIN_WINDOW_MINUTES) * 60 * 1000, "geofence", notificationId, appointmentId);
                }

                  notificationId = appointmentId + "_" + startTime + "_" + AppConstants.FINAL_REMINDER_MINUTES;
                  message = String.format(context.getString(R.string.checkin_message_allowSelfCheckinFiveM_formsNotFilled),
                  userName,appointmentLable,centerName,LabelProvider.getSelfCheckinLabel(),appointmentLable);
                  String messageToShow = "";
                    // This branch is reached only when the group has no CHECKIN status, so this
                    // test takes the else case and the formatted message is used.
                    if (AppUtils.getAppointmentStatuses(data).contains(AppointmentStatus.CHECKIN.getValue()) && AppSession.getInstance().getSettings()!=null && !TextUtils.isEmpty(AppSession.getInstance().getSettings().getConfiguredT5NotificationMessage())) {
                        messageToShow =AppSession.getInstance().getSettings().getConfiguredT5NotificationMessage();
                    }
                    else
                    {
                        messageToShow = message;
                    }
                    if(appointmentTime >= AppConstants.FINAL_REMINDER_MINUTES && !TextUtils.isEmpty(messageToShow))
                    {
                        NotificationUtils.scheduleNotification(context, HomeActivity.class, messageToShow,
                                (appointmentTime - AppConstants.FINAL_REMINDER_MINUTES) * 60 * 1000, "geofence", notificationId, appointmentId);
                    }

                } else {

                    // The formsFilled text takes seven arguments: it adds the form and check-in
                    // labels in place of the repeated appointment label.
                    String message = String.format(context.getString(R.string.checkin_message_allowSelfCheckinBefore_formsFilled),
                            userName, appointmentLable,formattedAppTime,centerName,LabelProvider.getSelfCheckinLabel(),LabelProvider.getFormLabel(),LabelProvider.getCheckinLabel());
                    String notificationId = appointmentId + "_" + startTime + "_" + AppConstants.CHECKIN_WINDOW_MINUTES;
                    if(appointmentTime >= AppConstants.CHECKIN_WINDOW_MINUTES) {

                        NotificationUtils.scheduleNotification(context, HomeActivity.class, message,
                                (appointmentTime - AppConstants.CHECKIN_WINDOW_MINUTES) * 60 * 1000, "geofence", notificationId, appointmentId);
                    }

                    // Reassigning the id here keeps the final reminder's id distinct from the
                    // window reminder queued above.
                    notificationId = appointmentId + "_" + startTime + "_" + AppConstants.FINAL_REMINDER_MINUTES;
                    message = String.format(context.getString(R.string.checkin_message_allowSelfCheckinFiveM_formsFilled),
                    userName,appointmentLable,centerName,LabelProvider.getSelfCheckinLabel(),LabelProvider.getSelfCheckinLabel());
                    String messageToShow = "";
                    if (AppUtils.getAppointmentStatuses(data).contains(AppointmentStatus.CHECKIN.getValue()) && AppSession.getInstance().getSettings()!=null && !TextUtils.isEmpty(AppSession.getInstance().getSettings().getConfiguredT5NotificationMessage())) {
                        messageToShow =AppSession.getInstance().getSettings().getConfiguredT5NotificationMessage();
                    }
                    else
                    {
                        messageToShow = message;
                    }
                    if(appointmentTime >= AppConstants.FINAL_REMINDER_MINUTES && !TextUtils.isEmpty(messageToShow))
                    {
                        NotificationUtils.scheduleNotification(context, HomeActivity.class, messageToShow,
                                (appointmentTime - AppConstants.FINAL_REMINDER_MINUTES) * 60 * 1000, "geofence", notificationId, appointmentId);
                    }

                }

            }
        }
    }
    /**
     * Shows a notification immediately, typically on a geofence transition, choosing the wording
     * by how far the current time is from the start. Unlike handleScheduleNotification, a null
     * guest details object or a null address info object here throws.
     */
    public void handleAppointmentNotification(Context context,AppointmentGroupWebstore data)
    {
        // The appointment label is read before the null checks on data, so settings must already
        // be loaded even when data is null.
        FileLogger.peekInstance().writeLog("AppointmentDataHandler", "handleAppointmentDataForNotification() called");
        String appointmentLable = AppSession.getInstance().getSettings().getAppointmentLable();
        if (data != null && data.getAppointmentDetails() != null
                && data.getAppointmentDetails().size() > 0) {

            AppointmentDetails details=data .getAppointmentDetails().get(0);
            String startTime =details.getStartTime();
            String endTime = details.getEndTime();

            Date appDate = DateUtils2.parseDate(startTime, "yyyy-M-d'T'HH:mm:ss");
            // The end time is parsed so that an appointment that is already over can be told apart
            // from one that is simply late.
            Date appEndDate = DateUtils2.parseDate(endTime, "yyyy-M-d'T'HH:mm:ss");
            timber.log.Timber.d("appdate>>>>>>>>>>>>>> "+ appDate.toString());

            Calendar cal = Calendar.getInstance();
            String userName = data.getGuestDetails().getFirstName();

            String centerName = "";
            if (!TextUtils.isEmpty(data.getCenterDetails().getDisplayName())) {
                centerName = data.getCenterDetails().getDisplayName();
            } else {
                centerName = data.getCenterDetails().getName() + ","
                        + data.getCenterDetails().getAddressInfo().getCity();
            }
            // minutes from now until the appointment starts
            long appointmentTime;
            String tempFormattedAppTime = DateUtils2.convertFormat(startTime, "yyyy-M-d'T'HH:mm:ss", "h:mm a");
            String formattedAppTime = tempFormattedAppTime;
            // Integer division truncates toward zero. Example: 90 seconds ahead gives 1, and both
            // 30 seconds ahead and 30 seconds past give 0. A zero matches neither timed branch and
            // reaches the early-notice test below.
            appointmentTime = (appDate.getTime() - cal.getTimeInMillis()) / 60000;
            if (AppUtils.getAppointmentStatuses(data).contains(AppointmentStatus.NEW.getValue())) {
                FileLogger.peekInstance().writeLog("AppointmentDataHandler", "Appointment status is NEW");
                // compareTo returns a value below 1 when the end is at or before now, so an
                // appointment that has ended gets the after-time wording.
                if (appEndDate.compareTo(cal.getTime()) < 1) {
                    String message = String.format(context.getString(R.string.checkin_message_after_time), userName,
                            appointmentLable, formattedAppTime, centerName,
                            LabelProvider.getCheckinLabel(),appointmentLable);
                    if (!AppUtils.areFormsFilled(data)) {
                        message += context.getString(R.string.checkin_message_for_form);
                    }
                    NotificationUtils.showNotification(context, SelfCheckinActivity.class, message, data.getAppointmentGroupId(), "geofence");
                    saveGeofenceCenterId(data.getAppointmentGroupId());
                }

                else if (appointmentTime > 0 && appointmentTime < AppConstants.CHECKIN_WINDOW_MINUTES) {
                    String message = String.format(context.getString(R.string.checkin_message_in_time_any_therapist), userName,
                            appointmentLable, formattedAppTime, centerName,LabelProvider.getCheckinLabel());
                    if (!AppUtils.areFormsFilled(data)) {
                        message += context.getString(R.string.checkin_message_for_form);
                    }
                    NotificationUtils.showNotification(context, SelfCheckinActivity.class, message, data.getAppointmentGroupId(), "geofence");
                    HashMap<String, String> params = new HashMap<String, String>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.CHECKIN_NOTIFICATION, params);
                    saveGeofenceCenterId(data.getAppointmentGroupId());
                } else if (appointmentTime < 0 && appointmentTime >= AppConstants.LATE_CHECKIN_LIMIT_MINUTES) {
                    String message = String.format(context.getString(R.string.checkin_message_in_time_any_therapist), userName,
                            appointmentLable, formattedAppTime, centerName, LabelProvider.getCheckinLabel());
                    if (!AppUtils.areFormsFilled(data)) {
                        message += context.getString(R.string.checkin_message_for_form);
                    }
                    NotificationUtils.showNotification(context, SelfCheckinActivity.class, message, data.getAppointmentGroupId(), "geofence");
                    HashMap<String, String> params = new HashMap<String, String>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.CHECKIN_NOTIFICATION, params);
                    saveGeofenceCenterId(data.getAppointmentGroupId());
                } else if (appointmentTime < AppConstants.EARLY_NOTICE_LIMIT_MINUTES) {

                    Date appStartDate = DateUtils2.parseDate(startTime, "yyyy-M-d'T'HH:mm:ss");
                    Calendar appCal = Calendar.getInstance();
                    appCal.setTime(appStartDate);
                    // Shows when check-in opens rather than the start time. Example: a 2:30 PM
                    // start with a 30 minute window reads 2:00 PM.
                    appCal.add(Calendar.MINUTE, -AppConstants.CHECKIN_WINDOW_MINUTES);
                    String formattedAppointmentTime = DateUtils2.formatCalendar(appCal, "h:mm a");

                    String message = String.format(context.getString(R.string.checkin_message_before_time), userName,
                            appointmentLable, formattedAppointmentTime);
                    if (!AppUtils.areFormsFilled(data)) {
                        message += context.getString(R.string.checkin_message_for_form);
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent.EARLY_CHECKIN_NOTIFICATION, params);
                    NotificationUtils.showNotification(context, SelfCheckinActivity.class, message, data.getAppointmentGroupId(), "geofence");
                    saveGeofenceCenterId(data.getAppointmentGroupId());
                }
            } else {
                // Statuses other than NEW are only reported to the error log, and no notification
                // is shown.
                String errorMsg = String.format("Appointment Status : %s, Not showing checkin Notification", AppUtils.getAppointmentStatuses(data));
                ErrorReporter.getInstance().log(errorMsg, "Geo Fence");
            }
        }
    }

    /**
     * Adds the id to the stored set and writes the set back, so a repeated id leaves a single
     * entry. Despite the key's name, callers here pass appointment group ids.
     */
    public void saveGeofenceCenterId(String id) {
        Set<String> idSet = PrefsManager.getStringSet("geofence_center_id", new HashSet<String>());
        idSet.add(id);
        PrefsManager.putStringSet("geofence_center_id", idSet);
    }


}
