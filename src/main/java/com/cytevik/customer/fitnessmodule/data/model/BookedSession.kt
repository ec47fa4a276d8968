package com.cytevik.customer.fitnessmodule.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.TimeZone

/**
 * One class or workshop session the user booked, as listed on the booked-classes screen and the
 * home screen. Status codes: 0 booked, 1 cancelled, 3 checked in, 4 waitlisted. Times are
 * "yyyy-M-d'T'HH:mm:ss" strings. Photo maps are keyed by size ("px100", "px400").
 * isExpanded and checkInEnabled are screen state (row opened, virtual check-in window open).
 * It travels between screens as a Parcelable holding its JSON form.
 */
data class BookedSession(
    val registrationId: Int = 0,
    val sessionId: Int = 0,
    val sessionType: Int? = null,
    var status: Int? = null,
    val subStatus: Int? = null,
    val registrationStatus: Int? = null,
    val checkInDetail: Int? = null,
    var feedbackStatus: Int? = null,
    val feedbackText: String? = null,
    var active: Boolean? = null,
    val className: String? = null,
    val workshopName: String? = null,
    val displayName: String? = null,
    val fallbackName: String? = null,
    val description: String? = null,
    val altDescription: String? = null,
    val imageUrls: HashMap<String, String>? = null,
    val classPhotos: HashMap<String, String>? = null,
    val instructorName: String? = null,
    val instructorPhotos: HashMap<String, String>? = null,
    val staffId: Int? = null,
    val bookingId: Int? = null,
    val appointmentGroupId: String? = null,
    val centerId: String = "",
    val centerName: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val startUtc: String? = null,
    val endUtc: String? = null,
    val utcStartTime: String? = null,
    @field:JsonAdapter(BookedSession.TimeZoneAdapter::class)
    val timeZone: TimeZone? = null,
    val duration: Int? = null,
    var isCancellable: Boolean = false,
    val cancelPolicyTime: Int? = null,
    val lateCancelFee: Double? = null,
    val isVirtualClass: Boolean = false,
    val virtualLink: Boolean? = null,
    val virtualLinkUrl: String? = null,
    val waitlistPosition: Int? = null,
    val checkInCode: String? = null,
    val checkInRadius: Int? = null,
    val checkInWindow: Int? = null,
    val selfCheckinAllowed: Boolean? = null,
    val guestFormValue: String? = null,
    val formsStatus: String? = null,
    var waiverFlag: String? = null,
    var checkInEnabled: Boolean = false,
    var isExpanded: Boolean = false
) : Parcelable {

    /** Class length in minutes. */
    val durationMinutes: Int?
        get() = duration

    val startDate: String?
        get() = startTime

    /** The booked row's name for status (0 booked, 3 checked in): a check-in or undo sets status. */
    val checkInStatus: Int?
        get() = status

    /** The older booked-classes screen's names for isCancellable, cancelPolicyTime, lateCancelFee and waiverFlag. */
    var canCancel: Boolean
        get() = isCancellable
        set(value) { isCancellable = value }

    val cancellationWindow: Int?
        get() = cancelPolicyTime

    val cancellationFee: Double?
        get() = lateCancelFee

    var formId: String?
        get() = waiverFlag
        set(value) { waiverFlag = value }

    val endDate: String?
        get() = endTime

    /** Name of the workshop the session belongs to. */
    val sessionName: String?
        get() = workshopName

    /** A virtual session can be joined through its link. */
    fun canBook(): Boolean = isVirtualClass && !virtualLinkUrl.isNullOrEmpty()

    fun bookingStatus(): Int? = status

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    /** The time zone travels as its id, e.g. "America/Chicago". */
    class TimeZoneAdapter : TypeAdapter<TimeZone>() {
        override fun write(out: JsonWriter, value: TimeZone?) {
            if (value == null) out.nullValue() else out.value(value.id)
        }

        override fun read(reader: JsonReader): TimeZone? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return TimeZone.getTimeZone(reader.nextString())
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookedSession> {
            override fun createFromParcel(source: Parcel): BookedSession =
                Gson().fromJson(source.readString(), BookedSession::class.java)

            override fun newArray(size: Int): Array<BookedSession?> = arrayOfNulls(size)
        }
    }
}
