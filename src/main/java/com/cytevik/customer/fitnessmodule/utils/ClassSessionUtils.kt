package com.cytevik.customer.fitnessmodule.utils

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

/**
 * Times of class sessions and workshops. The server sends them as "yyyy-M-d'T'HH:mm:ss" wall-clock
 * times; the UTC variants ("utcStartTime") are read against the current UTC time.
 * cancellationWindow / cancelPolicyTime are hours before the start.
 */
object ClassSessionUtils {

    const val SERVER_PATTERN = "yyyy-M-d'T'HH:mm:ss"
    private val serverFormat = DateTimeFormatter.ofPattern(SERVER_PATTERN, Locale.ROOT)

    @JvmStatic
    fun parseDateTime(dateTime: String): LocalDateTime =
        LocalDateTime.parse(dateTime.substringBefore('.').removeSuffix("Z"), serverFormat)

    @JvmStatic
    fun now(): LocalDateTime = LocalDateTime.now()

    private fun nowUtc(): LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)

    /** Minutes from now until the given time (negative once it has passed). */
    @JvmStatic
    fun minutesFrom(dateTime: String): Long = Duration.between(now(), parseDateTime(dateTime)).toMinutes()

    @JvmStatic
    fun isUpcoming(startTime: String?): Boolean = startTime != null && parseDateTime(startTime).isAfter(now())

    /** Inside the late window: fewer than cancellationWindow hours are left before the start. */
    @JvmStatic
    fun isLate(startTime: String?, cancellationWindow: Int?): Boolean {
        if (startTime == null || cancellationWindow == null) return false
        return !now().isBefore(parseDateTime(startTime).minusHours(cancellationWindow.toLong()))
    }

    /** Still ahead and outside the late window. */
    @JvmStatic
    fun isCancellable(startTime: String?, cancellationWindow: Int?): Boolean =
        isUpcoming(startTime) && !isLate(startTime, cancellationWindow)

    /** Like [isLate], for a start time given in UTC. */
    @JvmStatic
    fun isLateCancellation(utcStartTime: String?, cancelPolicyTime: Int?): Boolean {
        if (utcStartTime == null || cancelPolicyTime == null) return false
        return !nowUtc().isBefore(parseDateTime(utcStartTime).minusHours(cancelPolicyTime.toLong()))
    }

    /** The zone session times are read in: UTC for the UTC fields, else the device's zone. */
    @JvmStatic
    @JvmOverloads
    fun getSessionTimeZone(utc: Boolean = false): String = if (utc) "UTC" else TimeZone.getDefault().id

    /** "Mar 4" for one day, "Mar 4 - Mar 6" across days. */
    @JvmStatic
    fun formatDateRange(startTime: String?, endTime: String?): String {
        if (startTime == null) return ""
        val format = DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())
        val start = parseDateTime(startTime)
        val end = endTime?.let { parseDateTime(it) }
        return if (end == null || end.toLocalDate() == start.toLocalDate()) start.format(format)
        else "${start.format(format)} - ${end.format(format)}"
    }

    /** "9:00 AM - 10:30 AM". */
    @JvmStatic
    fun formatTimeRange(startTime: String?, endTime: String?): String {
        if (startTime == null) return ""
        val format = DateTimeFormatter.ofPattern("h:mm a", Locale.getDefault())
        val start = parseDateTime(startTime).format(format)
        return if (endTime == null) start else "$start - ${parseDateTime(endTime).format(format)}"
    }

    /** Length between the two times, e.g. "1h 30m", "45m". */
    @JvmStatic
    fun getDuration(startTime: String?, endTime: String?): String {
        if (startTime == null || endTime == null) return ""
        val minutes = Duration.between(parseDateTime(startTime), parseDateTime(endTime)).toMinutes()
        val hours = minutes / 60
        val rest = minutes % 60
        return when {
            hours == 0L -> "${rest}m"
            rest == 0L -> "${hours}h"
            else -> "${hours}h ${rest}m"
        }
    }

    /** The start's date with the time range, e.g. "Sat, Mar 4, 9:00 AM - 10:30 AM". */
    @JvmOverloads
    fun formatDateTime(startTime: String?, endTime: String?, datePattern: String = "EEE, MMM d"): CharSequence {
        if (startTime == null) return ""
        val date = parseDateTime(startTime).format(DateTimeFormatter.ofPattern(datePattern, Locale.getDefault()))
        return "$date, ${formatTimeRange(startTime, endTime)}"
    }

    /** Re-formats a date string from one pattern to another; utc reads it as UTC and shows it in the device's zone. */
    @JvmOverloads
    fun convertDate(date: String?, fromPattern: String, toPattern: String, utc: Boolean = false): String {
        if (date == null) return ""
        var dateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern(fromPattern, Locale.ROOT))
        if (utc) {
            dateTime = dateTime.atOffset(ZoneOffset.UTC).atZoneSameInstant(org.threeten.bp.ZoneId.systemDefault()).toLocalDateTime()
        }
        return dateTime.format(DateTimeFormatter.ofPattern(toPattern, Locale.getDefault()))
    }
}
