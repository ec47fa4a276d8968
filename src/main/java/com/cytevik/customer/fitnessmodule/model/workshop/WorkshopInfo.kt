package com.cytevik.customer.fitnessmodule.model.workshop

import android.os.Parcel
import android.os.Parcelable
import com.cytevik.customer.fitnessmodule.model.Instructor
import com.google.gson.Gson

/**
 * A workshop on the schedule. status is the workshop's booking state (2 = full), available whether
 * it can be booked, remainingSpots/waitlistCount the counts the booking button shows,
 * cancellationStatus 1 when the workshop was cancelled, cancellationWindow the late-cancel limit
 * with cancellationFee charged inside it. registration is the user's own booking, if any.
 * expanded, isVisible and selectedSessionIndex are list state (row opened, row passes the filters,
 * session tab picked). It travels between screens as a Parcelable holding its JSON form.
 */
data class WorkshopInfo(
    val id: Int = 0,
    val name: String? = null,
    val description: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val categoryId: Int? = null,
    val levelId: Int? = null,
    val instructor: Instructor? = null,
    val instructorIds: ArrayList<String>? = null,
    val sessions: ArrayList<SessionItem>? = null,
    val scheduleIds: ArrayList<Int>? = null,
    var status: Int? = null,
    val statusDetail: Int? = null,
    val cancellationStatus: Int = 0,
    var available: Boolean? = null,
    var remainingSpots: Int? = null,
    var registrationCount: Int? = null,
    var waitlistCount: Int? = null,
    var price: Double? = null,
    val cancellationWindow: Int? = null,
    val cancellationFee: Double? = null,
    var registration: RegistrationInfo? = null,
    var isVisible: Boolean = true,
    @get:JvmName("isExpanded")
    var expanded: Boolean = false,
    var selectedSessionIndex: Int = 0
) : Parcelable {

    /** Ids of the instructors teaching the workshop. */
    val instructorNames: ArrayList<String>?
        get() = instructorIds

    val bookingStatus: Int?
        get() = status

    val bookingAllowed: Boolean?
        get() = available

    val slotsLeft: Int?
        get() = remainingSpots

    val peopleAhead: Int?
        get() = waitlistCount

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WorkshopInfo> {
            override fun createFromParcel(source: Parcel): WorkshopInfo =
                Gson().fromJson(source.readString(), WorkshopInfo::class.java)

            override fun newArray(size: Int): Array<WorkshopInfo?> = arrayOfNulls(size)
        }
    }
}
