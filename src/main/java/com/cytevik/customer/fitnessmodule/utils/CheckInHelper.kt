package com.cytevik.customer.fitnessmodule.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytevik.customer.fitnessmodule.data.classes.ClassSessionResult
import com.cytevik.customer.fitnessmodule.data.model.BookedSession
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.AppUtils
import com.cytevik.myhavensalon.R
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

/**
 * Check-in rules and texts of booked class sessions: the check-in window around a session, the
 * status line of a row, and the prompt to turn on self check-in.
 */
class CheckInHelper {

    /** What a booked row shows for its check-in state: icon, text, text colour and background. */
    data class CheckInStatusInfo(val icon: Int, val statusText: String, val textColor: Int, val bgDrawable: Int)

    /** A UTC "yyyy-M-d'T'HH:mm:ss" time in the device's zone, same pattern. */
    fun convertUtcToLocal(utcTime: String): String =
        ClassSessionUtils.parseDateTime(utcTime).atOffset(ZoneOffset.UTC)
            .atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
            .format(DateTimeFormatter.ofPattern(ClassSessionUtils.SERVER_PATTERN, Locale.ROOT))

    /** A UTC time shown in the device's zone, e.g. "Sat, Mar 4, 9:00 AM". */
    fun formatDateTime(utcTime: String): String =
        ClassSessionUtils.parseDateTime(convertUtcToLocal(utcTime))
            .format(DateTimeFormatter.ofPattern("EEE, MMM d, h:mm a", Locale.getDefault()))

    /** Short name of a time zone id ("America/Chicago" -> "CST"), null for an unknown id. */
    fun getTimeZoneAcronym(zoneId: String): String? {
        if (zoneId.isBlank() || zoneId == "-1" || !TimeZone.getAvailableIDs().contains(zoneId)) return null
        val zone = TimeZone.getTimeZone(zoneId)
        return zone.getDisplayName(zone.inDaylightTime(java.util.Date()), TimeZone.SHORT, Locale.getDefault())
    }

    /**
     * Check-in is open from windowMinutes before the start until the end of the session (times in
     * UTC, as the booked session carries them).
     */
    fun isWithinCheckInWindow(startUtc: String?, endUtc: String?, windowMinutes: Int?): Boolean {
        if (startUtc == null) return false
        val now = LocalDateTime.now(ZoneOffset.UTC)
        val start = ClassSessionUtils.parseDateTime(startUtc)
        val end = endUtc?.let { ClassSessionUtils.parseDateTime(it) } ?: start
        return !now.isBefore(start.minusMinutes((windowMinutes ?: 0).toLong())) && !now.isAfter(end)
    }

    fun getCheckInStatusInfo(checkInStatus: Int?, isGuestFormRequired: Boolean): CheckInStatusInfo {
        val context = com.cytevik.customer.utils.CmaApplication.getInstance()
        return when {
            isGuestFormRequired -> CheckInStatusInfo(R.drawable.ic_form_not_submitted,
                context.getString(R.string.forms), R.color.error_color, R.drawable.border_rounded_gray)
            checkInStatus == 3 -> CheckInStatusInfo(R.drawable.ic_check,
                context.getString(R.string.signedin), R.color.white, R.drawable.queue_completed_bg)
            else -> CheckInStatusInfo(R.drawable.ic_check,
                String.format(context.getString(R.string.checkin_btn_title), com.cytevik.customer.utils.LabelProvider.getCheckInLabel()),
                R.color.fm_label_text, R.drawable.border_rounded_gray)
        }
    }

    /** The session lets the guest check in from the phone. */
    fun canCheckIn(context: Context, allowed: Boolean?): Boolean = allowed == true

    /** Upcoming and ongoing sessions that are still booked, soonest first. */
    fun filterAndSortSchedule(result: ClassSessionResult?): ClassSessionResult? {
        val sessions = result?.sessions ?: return result
        val now = ClassSessionUtils.now()
        val kept = sessions.filter { session ->
            session.status != 1 && session.endTime != null && ClassSessionUtils.parseDateTime(session.endTime).isAfter(now)
        }.sortedBy { it.startTime?.let { time -> ClassSessionUtils.parseDateTime(time) } }
        result.sessions = ArrayList(kept)
        return result
    }

    companion object {
        @JvmField
        val instance = CheckInHelper()

        @JvmField
        val INSTANCE = instance

        /**
         * The centre offers self check-in but the phone is not set up for it yet (and the prompt
         * was not shown before), so the "turn on check-in" banner is shown.
         */
        fun requiresWaiver(activity: FragmentActivity, alreadyShown: Boolean): Boolean =
            !alreadyShown && AppUtils.isSelfCheckinEnabled() && !AppUtils.isCheckinServiceOn(activity)

        fun canCheckIn(context: Context, allowed: Boolean?): Boolean = instance.canCheckIn(context, allowed)

        /** Fills centre name and position from the known centres where a session lacks them. */
        fun enrichWithCenterInfo(result: ClassSessionResult): ClassSessionResult {
            val centers = AppSession.getInstance().centerResponse?.centers ?: return result
            result.sessions = result.sessions?.mapTo(ArrayList()) { session ->
                val center = centers.firstOrNull { it.id == session.centerId }
                if (center == null || (session.centerName != null && session.latitude != null)) session
                else session.copy(
                    centerName = session.centerName ?: center.displayName ?: center.name,
                    latitude = session.latitude ?: center.location?.lattitude,
                    longitude = session.longitude ?: center.location?.longitude
                )
            }
            return result
        }
    }
}
