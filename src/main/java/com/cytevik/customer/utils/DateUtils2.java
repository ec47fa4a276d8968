package com.cytevik.customer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date and time helpers. The server sends wall-clock times of the centre without a zone
 * ("yyyy-M-d'T'HH:mm:ss"); they are parsed and formatted as such. "Now" is the wall clock of the
 * user's time zone, which login stores in the pref "time_zone" and {@link #init()} /
 * {@link #reset()} load (the device zone until then).
 */
public class DateUtils2 {

    public static final String SERVER_FORMAT = "yyyy-M-d'T'HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-M-d";

    private static TimeZone userTimeZone = TimeZone.getDefault();

    /** Loads the user's time zone saved at login. */
    public static void init() {
        String zoneId = PrefsManager.getInstance().getString("time_zone", "");
        userTimeZone = TextUtils.isEmpty(zoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(zoneId);
    }

    /** Reloads the time zone after a new login. */
    public static void reset() {
        init();
    }

    public static TimeZone getUserTimeZone() {
        return userTimeZone;
    }

    // ---- now ----

    /** The current wall-clock time of the user's time zone, as a calendar in the device zone. */
    public static Calendar now() {
        Calendar zoned = Calendar.getInstance(userTimeZone);
        Calendar wallClock = Calendar.getInstance();
        wallClock.clear();
        wallClock.set(zoned.get(Calendar.YEAR), zoned.get(Calendar.MONTH), zoned.get(Calendar.DAY_OF_MONTH),
                zoned.get(Calendar.HOUR_OF_DAY), zoned.get(Calendar.MINUTE), zoned.get(Calendar.SECOND));
        return wallClock;
    }

    public static Calendar getNowCalendar() {
        return now();
    }

    public static Calendar getCurrentCalendar() {
        return now();
    }

    public static String getNowString() {
        return format(now(), SERVER_FORMAT);
    }

    public static String getCurrentUtcTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date());
    }

    // ---- parsing ----

    public static Date parseDate(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String date, String format) {
        return parseDate(date, format);
    }

    private static Date parseServerOrDay(String date) {
        if (date == null) {
            return null;
        }
        return date.contains("T") ? parseDate(date, SERVER_FORMAT) : parseDate(date, DAY_FORMAT);
    }

    // ---- formatting ----

    public static String format(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    public static String format(Calendar calendar, String format) {
        return calendar == null ? "" : format(calendar.getTime(), format);
    }

    public static String formatCalendar(Calendar calendar, String format) {
        return format(calendar, format);
    }

    public static String formatDate(Date date, String format) {
        return format(date, format);
    }

    public static String formatDate(Calendar calendar, String format) {
        return format(calendar, format);
    }

    /** Re-formats a date string; the input is returned as it was when it does not parse. */
    public static String formatDate(String date, String inputFormat, String outputFormat) {
        Date parsed = parseDate(date, inputFormat);
        return parsed == null ? date : format(parsed, outputFormat);
    }

    public static String convertFormat(String date, String inputFormat, String outputFormat) {
        return formatDate(date, inputFormat, outputFormat);
    }

    public static String convertDateFormat(String date, String inputFormat, String outputFormat) {
        return formatDate(date, inputFormat, outputFormat);
    }

    public static String reformatDate(String date, String inputFormat, String outputFormat) {
        return formatDate(date, inputFormat, outputFormat);
    }

    public static String convertTime(String time, String inputFormat, String outputFormat) {
        return formatDate(time, inputFormat, outputFormat);
    }

    /** The time of a server date-time, in the device's 12/24-hour style. */
    public static String formatTime(String dateTime, Context context) {
        return formatTime(dateTime, context, SERVER_FORMAT);
    }

    public static String formatTime(String dateTime, Context context, String inputFormat) {
        return formatDate(dateTime, inputFormat, is24HourFormat(context) ? "HH:mm" : "h:mm a");
    }

    public static String formatTime(String dateTime) {
        return formatDate(dateTime, SERVER_FORMAT, "h:mm a");
    }

    public static String formatStartTime(String startTime) {
        return formatTime(startTime);
    }

    /** The time with the user's time-zone abbreviation, e.g. "3:00 PM EST". */
    public static String formatWithTimeZone(String time) {
        boolean daylight = userTimeZone.inDaylightTime(new Date());
        return time + " " + userTimeZone.getDisplayName(daylight, TimeZone.SHORT, Locale.ENGLISH);
    }

    /** Two-digit form of a card expiry year (2027 gives "27"). */
    public static String formatYear(Integer year) {
        if (year == null) {
            return "";
        }
        return String.format(Locale.ENGLISH, "%02d", year % 100);
    }

    public static String getYearLastTwoDigits(Integer year) {
        return formatYear(year);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean isTwentyFourHour(Context context) {
        return is24HourFormat(context);
    }

    // ---- fields and arithmetic ----

    public static int getHourOfDay(String dateTime) {
        Date date = parseDate(dateTime, SERVER_FORMAT);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getHour(String dateTime) {
        return getHourOfDay(dateTime);
    }

    /** Adds days to a "yyyy-M-d'T'HH:mm:ss" or "yyyy-M-d" string, keeping its format. */
    public static String addDays(String date, int days) {
        Date parsed = parseServerOrDay(date);
        if (parsed == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar, date.contains("T") ? SERVER_FORMAT : DAY_FORMAT);
    }

    public static String shiftDateString(String date, int days) {
        return addDays(date, days);
    }

    /** Whole days between two "yyyy-MM-dd HH:mm:ss" times, whichever comes first. */
    public static long daysBetween(String first, String second) {
        Date a = parseDate(first, "yyyy-MM-dd HH:mm:ss");
        Date b = parseDate(second, "yyyy-MM-dd HH:mm:ss");
        if (a == null || b == null) {
            return 0;
        }
        return TimeUnit.MILLISECONDS.toDays(Math.abs(b.getTime() - a.getTime()));
    }

    public static long timeDifference(String first, String second) {
        return daysBetween(first, second);
    }

    /** Minutes from start to end of two server date-times. */
    public static long getDurationInMinutes(String start, String end) {
        Date a = parseDate(start, SERVER_FORMAT);
        Date b = parseDate(end, SERVER_FORMAT);
        if (a == null || b == null) {
            return 0;
        }
        return TimeUnit.MILLISECONDS.toMinutes(b.getTime() - a.getTime());
    }

    /** "60 min" for a session of the given length in minutes. */
    public static String computeDuration(String startTime, Integer durationMinutes) {
        int minutes = durationMinutes == null ? 0 : durationMinutes;
        return minutes + " min";
    }

    /** Minutes from now until a wall-clock time of the given zone (negative once it has passed). */
    public static long toMillis(String dateTime, String timeZoneId) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0;
        }
        SimpleDateFormat parser = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH);
        parser.setTimeZone(TextUtils.isEmpty(timeZoneId) ? userTimeZone : TimeZone.getTimeZone(timeZoneId));
        try {
            Date start = parser.parse(dateTime);
            return TimeUnit.MILLISECONDS.toMinutes(start.getTime() - System.currentTimeMillis());
        } catch (ParseException e) {
            return 0;
        }
    }

    /** As {@link #toMillis(String, String)}, for a session that carries its zone as a TimeZone. */
    public static long toMillis(String dateTime, TimeZone timeZone) {
        return toMillis(dateTime, timeZone == null ? null : timeZone.getID());
    }

    /** Whether the current time lies within [start, end), all given in the device's time style. */
    public static boolean isWithinWorkingHours(Context context, String startTime, String endTime, String currentTime) {
        String pattern = is24HourFormat(context) ? "HH:mm" : "h:mm a";
        Date start = parseDate(startTime, pattern);
        Date end = parseDate(endTime, pattern);
        Date current = parseDate(currentTime, pattern);
        if (start == null || end == null || current == null) {
            return false;
        }
        return !current.before(start) && current.before(end);
    }
}
