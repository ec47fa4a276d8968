package com.cytevik.customer.fitnessmodule.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A class on the schedule. statusCode is the class's booking state (2 = full), status the user's
 * registration (0 booked, 3 checked in, 4 waitlisted, null none), cancelReasonId 1 when the class
 * was cancelled. The booking button reads capacity as the places left and bookedCount as the
 * waitlist's length, the status label waitlistCount as the registration state; spotsLeft is the
 * guest's place on the waitlist, registrationId the guest's booking of it. isExpanded and
 * isVisible are list state: the row is opened, the row passes the current filters. It travels
 * between screens as a Parcelable holding its JSON form.
 */
data class ClassSession(
    val id: Int? = null,
    val registrationId: Int? = null,
    val name: String? = null,
    val description: String? = null,
    val photoUrl: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val duration: Int? = null,
    val instructor: Instructor? = null,
    val isSubInstructor: Boolean = false,
    val isBooked: Boolean = false,
    val isBookingEnabled: Boolean = false,
    val statusCode: Int? = null,
    val status: Int? = null,
    val cancelReasonId: Int? = null,
    @SerializedName("spotsLeft") val capacity: Int? = null,
    @SerializedName("waitlistCount") val bookedCount: Int? = null,
    @SerializedName("registrationStatus") val waitlistCount: Int? = null,
    @SerializedName("waitlistPosition") val spotsLeft: Int? = null,
    val labelCount: Int? = null,
    val virtualClassLink: String? = null,
    val isZoom: Boolean? = null,
    var isExpanded: Boolean = false,
    var isVisible: Boolean = true
) : ScheduleSession, Parcelable {

    val startDate: String?
        get() = startTime

    val endDate: String?
        get() = endTime

    /** Rows hidden by the filters are not available. */
    override val isAvailable: Boolean
        get() = isVisible

    /** A virtual class can be joined through its link. */
    fun canBook(): Boolean = !virtualClassLink.isNullOrEmpty()

    fun bookingStatus(): Int? = status

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ClassSession> {
            override fun createFromParcel(source: Parcel): ClassSession =
                Gson().fromJson(source.readString(), ClassSession::class.java)

            override fun newArray(size: Int): Array<ClassSession?> = arrayOfNulls(size)
        }
    }
}
