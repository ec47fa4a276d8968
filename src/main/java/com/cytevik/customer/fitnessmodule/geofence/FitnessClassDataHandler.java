/*
 * Turns a booked fitness session into check-in notifications for the signed-in guest.
 * handleClassScheduleNotification schedules up to two delayed reminders before the session starts.
 * handleClassDataForNotification instead shows one message at once, picked by where the current
 * time falls against the session's start, end and check-in window. Both methods build the same
 * guest name, center text and local start time, and both pass their final text through
 * replaceAppointmentLabel. After the immediate message, the session id is added to the preference
 * set "geofence_center_id" and the geofence with that id is removed, and the receiver reads that
 * set to skip ids already handled.
 */
package com.cytevik.customer.fitnessmodule.geofence;

import android.content.Context;

import com.cytevik.customer.fitnessmodule.data.model.BookedSession;
import com.cytevik.customer.fitnessmodule.data.model.GeofenceNotification;
import com.cytevik.customer.fitnessmodule.utils.CheckInHelper;
import com.cytevik.customer.fitnessmodule.utils.ClassSessionUtils;
import com.cytevik.customer.geofence.GeofenceManager;
import com.cytevik.customer.models.appointment.Center;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.cytevik.customer.tracking.AnalyticsTracker;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public final class FitnessClassDataHandler {
    /**
     * Single shared instance; the class has no instance fields, so the only state it touches lives
     * in AppSession and PrefsManager.
     */
    public static final FitnessClassDataHandler INSTANCE = new FitnessClassDataHandler();

    private FitnessClassDataHandler() {
    }


    /**
     * Schedules the pre-class reminders for one session. It returns without doing anything when
     * context is null, and a null start time throws before any reminder is scheduled.
     */
    public final void handleClassScheduleNotification(Context context, BookedSession bookedSession, Center center) {
        String convertFormat;
        Intrinsics.checkParameterIsNotNull(bookedSession, "bookedSession");
        FileLogger.peekInstance().writeLog("FitnessClassesDataHandler", "handleClassScheduleNotification() called");
        if (context == null) {
            return;
        }
        AppSession instance = AppSession.getInstance();
        GuestEmployee guestEmployee = instance == null ? null : instance.getGuestEmployee();
        StringBuilder sb = new StringBuilder();
        String str = "";
        String firstName;
        // A missing session, guest or name part falls back to an empty string, so with no guest
        // the name comes out as a single space.
        if (guestEmployee == null || (firstName = guestEmployee.getGuestFName()) == null) {
            firstName = str;
        }
        String lastName;
        if (guestEmployee == null || (lastName = guestEmployee.getGuestLName()) == null) {
            lastName = str;
        }
        String fullName = sb.append(firstName).append(' ').append(lastName).toString();
        // The city is added after ", " only when it is present, so a center "Downtown" in "Austin"
        // reads "Downtown, Austin".
        String center2 = (center == null ? null : center.getName()) + ((center == null ? null : center.getCity()) != null ? Intrinsics.stringPlus(", ", center.getCity()) : "");
        CheckInHelper checkInHelper = CheckInHelper.instance;
        String startTime = bookedSession.getStartTime();
        if (startTime == null) {
            Intrinsics.throwNpe();
        }
        // The UTC start time is converted to local time in yyyy-M-d'T'HH:mm:ss form and then
        // reformatted as a 12-hour clock time such as "6:30 PM".
        String class_start_time = DateUtils2.convertFormat(checkInHelper.convertUtcToLocal(startTime), "yyyy-M-d'T'HH:mm:ss", "h:mm a");
        String status = bookedSession.getFormsStatus();
        // Only a forms status of "0" counts as unfilled; a missing status is treated as "2", which
        // means filled.
        boolean isFormsNotFilled = Intrinsics.areEqual(status == null ? "2" : status, "0");
        ClassSessionUtils classSessionUtils = ClassSessionUtils.INSTANCE;
        String startTime2 = bookedSession.getStartTime();
        if (startTime2 == null) {
            Intrinsics.throwNpe();
        }
        // Minutes from now until the start, as given by ClassSessionUtils; the two threshold
        // checks below decide which reminders still fit before the class.
        long correctedMinutesUntil = classSessionUtils.minutesFrom(startTime2);
        Integer durationMinutes = bookedSession.getDurationMinutes();
        // A session with no duration uses 30 minutes as the lead time of the first reminder.
        int duration = durationMinutes == null ? 30 : durationMinutes.intValue();

        int sessionId = bookedSession.getSessionId();
        String string = context.getString(R.string._class);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string._class)");
        // The unfilled-forms text takes the class word again as its last argument, while the
        // filled text takes the business and therapist labels instead.
        String message = isFormsNotFilled ?
                String.format(context.getString(R.string.checkin_message_allowSelfCheckinBefore_formsNotFilled), fullName, string, class_start_time, center2, LabelProvider.getCheckInLabel(),string) :
                String.format(context.getString(R.string.checkin_message_allowSelfCheckinBefore_formsFilled), fullName, string, class_start_time, center2, LabelProvider.getCheckInLabel(), LabelProvider.getBusinessLabel2(), LabelProvider.getTherapistLabel());
        // Reminder when the class is as many minutes away as it lasts
        if (correctedMinutesUntil >= duration) {
            convertFormat = replaceAppointmentLabel(message, bookedSession.getSessionType());
            // The delay is in milliseconds until the reminder point. With 90 minutes left and a
            // 45-minute class, (90 - 45) * 60 * 1000 = 2,700,000 ms, so it fires 45 minutes before
            // start. The tag is a string concatenation, so session 12 gets "1230".
            GeofenceNotification geofenceNotification = new GeofenceNotification(sessionId, convertFormat, (correctedMinutesUntil - duration) * 60 * 1000, sessionId + "30", "geofence");
            GeofenceNotificationHelper.INSTANCE.scheduleCheckInNotification(context, HomeActivity.class, geofenceNotification);
        }
        // The five-minute text leaves out the start time, and its filled-forms version passes the
        // check-in label twice.
        String fiveMinBeforeClass = isFormsNotFilled ?
                String.format(context.getString(R.string.checkin_message_allowSelfCheckinFiveM_formsNotFilled), fullName, string, center2, LabelProvider.getCheckInLabel(), string) : String.format(context.getString(R.string.checkin_message_allowSelfCheckinFiveM_formsFilled), fullName, string, center2, LabelProvider.getCheckInLabel(), LabelProvider.getCheckInLabel());

        // This reminder is skipped when fewer than five minutes remain. With 90 minutes left its
        // delay is 85 * 60 * 1000 = 5,100,000 ms, under the tag sessionId + "5".
        if (correctedMinutesUntil >= 5) {
            convertFormat = replaceAppointmentLabel(fiveMinBeforeClass, bookedSession.getSessionType());
            GeofenceNotification geofenceNotification1 = new GeofenceNotification(sessionId, convertFormat, (correctedMinutesUntil - 5) * 60 * 1000, sessionId + "5", "geofence");
            GeofenceNotificationHelper.INSTANCE.scheduleCheckInNotification(context, HomeActivity.class, geofenceNotification1);
        }

    }

    // Session type 3 is a workshop, everything else is a class
    private String replaceAppointmentLabel(String inputStr, Integer sessionType) {
        // A null type also takes the class branch. String.replace swaps every exact,
        // case-sensitive "appointment", so "Appointment" stays unchanged.
        return sessionType != null && sessionType == 3 ? inputStr.replace("appointment", "workshop") : inputStr.replace("appointment", "class");
    }


    /**
     * Shows one check-in message immediately, then records the session and drops its geofence. It
     * exits early on a null context; a null start or end time throws.
     */
    public final void handleClassDataForNotification(Context context, BookedSession bookedSession, Center center) {


        String firstPart;
        String convertFormat;
        Intrinsics.checkParameterIsNotNull(bookedSession, "bookedSession");

        FileLogger.peekInstance().writeLog("FitnessClassesDataHandler", "handleClassDataForNotification() called");
        if (context == null)
            return;

        StringBuilder clientName = new StringBuilder();
        AppSession session = AppSession.getInstance();
        String lastName = "";
        GuestEmployee guestEmployee;
        String firstName;
        if (session == null || (guestEmployee = session.getGuestEmployee()) == null || (firstName = guestEmployee.getGuestFName()) == null) {
            firstName = "";
        }
        StringBuilder append = clientName.append(firstName).append(' ');
        AppSession session2 = AppSession.getInstance();
        if (session2 != null) {
            GuestEmployee guestEmployee2 = session2.getGuestEmployee();
            if (guestEmployee2 != null) {
                String guestLName = guestEmployee2.getGuestLName();
                if (guestLName != null) {
                    lastName = guestLName;
                }
            }
        }
        String fullName = append.append(lastName).toString();
        // Name and city are joined by a bare comma with no space, unlike the reminder text.
        String center2 = new StringBuilder()
                .append(center == null ? null : center.getName())
                .append(",")
                .append(center == null ? null : center.getCity()).toString();

        CheckInHelper checkInHelper = CheckInHelper.instance;
        String startTime = bookedSession.getStartTime();
        if (startTime == null)
            Intrinsics.throwNpe();
        String class_start_time = DateUtils2.convertFormat(checkInHelper.convertUtcToLocal(startTime), "yyyy-M-d'T'HH:mm:ss", "h:mm a");
        String status = bookedSession.getFormsStatus();
        boolean isFormsNotFilled = Intrinsics.areEqual(status == null ? "2" : status, "0");

        ClassSessionUtils classSessionUtils = ClassSessionUtils.INSTANCE;
        String endTime = bookedSession.getEndTime();
        if (endTime == null)
            Intrinsics.throwNpe();
        // A compareTo result below 1 means the end time is at or before now, so a finished session
        // gets the after-time text. The window check is only reached for sessions that have not
        // ended.
        if (classSessionUtils.parseDateTime(endTime).compareTo((org.threeten.bp.chrono.ChronoLocalDateTime) ClassSessionUtils.INSTANCE.now()) < 1)
            firstPart = String.format(context.getString(R.string.checkin_message_after_time), fullName, class_start_time, center2, LabelProvider.getTherapistLabel());
        else if (CheckInHelper.instance.isWithinCheckInWindow(bookedSession.getStartTime(), bookedSession.getEndTime(), bookedSession.getDurationMinutes()))
            firstPart = String.format(context.getString(R.string.checkin_message_in_time_any_therapist), fullName, class_start_time, center2, LabelProvider.getTherapistLabel());
        else {
            ClassSessionUtils classSessionUtils1 = ClassSessionUtils.INSTANCE;
            String startTime2 = bookedSession.getStartTime();
            if (startTime2 == null)
                Intrinsics.throwNpe();
            // Before the window opens, the message gives the clock time the session ends: now plus
            // minutes to start plus duration. With a start 20 minutes away and 60 minutes of
            // duration, that is 80 minutes ahead. A missing duration adds 0 here, not 30.
            long minutesFromCurrentMin = classSessionUtils1.minutesFrom(startTime2);

            Integer durationMinutes = bookedSession.getDurationMinutes();
            long totalMinutes = minutesFromCurrentMin + (durationMinutes != null ? durationMinutes.intValue() : 0);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, (int) totalMinutes);
            String afterCompleteAddTime = DateUtils2.format(c, "h:mm a");
            firstPart = String.format(context.getString(R.string.checkin_message_before_time), fullName, afterCompleteAddTime);
        }

        // The form reminder is appended only when the forms status is "0".
        convertFormat = isFormsNotFilled ? firstPart + context.getString(R.string.checkin_message_for_form) : firstPart;
        // Label replacement runs after the form text is appended, so it also covers that text;
        // tapping opens SelfCheckinActivity.
        GeofenceNotificationHelper.INSTANCE.showCheckInNotification(context, SelfCheckinActivity.class, replaceAppointmentLabel(convertFormat, bookedSession.getSessionType()), bookedSession.getSessionId(), "geofence");
        // These two steps run only after the notification is shown, so a session id enters the
        // handled set only once its message has gone out.
        rememberCenterId(bookedSession.getSessionId());
        trackGeofenceEntry(context, bookedSession.getSessionId());
    }


    private void rememberCenterId(int sessionId) {
        // This is a read-add-write of the string set, so adding an id that is already stored
        // leaves it unchanged. The stored values are session ids, which the receiver compares with
        // geofence request ids.
        Set<String> centerIDs = PrefsManager.getStringSet("geofence_center_id", new HashSet<>());
        centerIDs.add(String.valueOf(sessionId));
        PrefsManager.putStringSet("geofence_center_id", centerIDs);
    }

    private void trackGeofenceEntry(Context context, int sessionId) {
        // Reports a "Geofence" analytics event, then asks GeofenceManager to remove the geofence
        // whose request id is this session id.
        new AnalyticsTracker().track("Geofence", context);
        GeofenceManager.getInstance().removeGeofence(context, String.valueOf(sessionId));
    }


}
