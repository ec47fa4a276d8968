/*
 * Turns numeric booking and class status codes into localized labels, formats times and names for
 * display, and picks which booking button or label a schedule row shows. The JSON stored under the
 * "saved_center" preference is shared state: syncSavedCenter and getSavedCenter both parse it and
 * push the parsed centre into AppSession. Both also copy its name and coordinates back into
 * preferences. The button logic is split so that isBookable judges the item and
 * getBookingButtonStatus turns a bookable flag plus quantities into a BookingButtonStatus.
 */
package com.cytevik.customer.fitnessmodule.utils

import android.content.Context
import com.google.gson.Gson
import com.cytevik.customer.fitnessmodule.model.ClassSession
import com.cytevik.customer.fitnessmodule.data.model.BookedSession
import com.cytevik.customer.models.center.CenterNew
import com.cytevik.customer.models.login.GuestEmployee
import com.cytevik.customer.utils.AppSession
import com.cytevik.customer.utils.PrefsManager
import com.cytevik.myhavensalon.R
import java.util.Locale
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

object BookingHelper {
    // ---------------------------------------------------------------------------
    // Status / label helpers
    // ---------------------------------------------------------------------------

    fun getStatusText(context: Context, status: Int?, count: Int?): String {
        // Codes 0 to 9 each map to one string resource, and null or any other code gives an empty
        // string. Only code 4 uses count, appended after a colon when not null: status 4 with
        // count 3 gives "<waitlisted>: 3".
        return when (status) {
            0 -> context.resources.getString(R.string.registered)
            1 -> context.resources.getString(R.string.cancelled)
            2 -> context.resources.getString(R.string.no_show)
            3 -> context.resources.getString(R.string.signedin)
            4 -> {
                val waited = context.resources.getString(R.string.waitlisted)
                if (count != null) "$waited: $count" else waited
            }
            5 -> context.resources.getString(R.string.substituted)
            6 -> context.resources.getString(R.string.classcancelled)
            7 -> context.resources.getString(R.string.closed)
            8 -> context.resources.getString(R.string.enrolled)
            9 -> context.resources.getString(R.string.rejected)
            else -> ""
        }
    }

    fun getFullLabel(context: Context, status: Int?): String {
        // Here code 2 alone yields the full label, and null or any other code gives an empty
        // string.
        return if (status == 2) context.resources.getString(R.string.full) else ""
    }

    // Converts an "HHmm" style time (left padded to 4 digits) into "hh:mm AM/PM"
    fun formatTime(time: String): String {
        // Padding makes "930" into "0930", read as hour 09 and minute 30, giving "09:30 AM".
        // Longer input still uses only its first two and last two characters. Non-digits throw
        // from toInt, and hours above 23 or minutes above 59 throw from LocalTime.of.
        val paddedTime = time.padStart(4, '0')
        val formatter = DateTimeFormatter.ofPattern("hh:mm a")
        val localTime = LocalTime.of(paddedTime.take(2).toInt(), paddedTime.takeLast(2).toInt())
        return localTime.format(formatter).uppercase()
    }

    fun syncSavedCenter(): Boolean {
        // Returns true only when non-blank saved JSON parses to a non-null centre. A blank value
        // returns false and leaves the session and preferences untouched.
        val savedCenter = PrefsManager.getInstance().getString("saved_center", "")
        return if (savedCenter.isNotBlank()) {
            val center = Gson().fromJson(savedCenter, CenterNew::class.java)
            AppSession.getInstance().setCenter(center)
            PrefsManager.getInstance().putString("address_text", center?.name + "")
            PrefsManager.getInstance().putDouble("latitude", center?.location?.lattitude ?: 0.0)
            PrefsManager.getInstance().putDouble("longitude", center?.location?.longitude ?: 0.0)
            center != null
        } else false
    }

    /** The signed-in guest (whose id the centre picker sends). */
    fun getCurrentGuest(): GuestEmployee = AppSession.getInstance().getCurrentGuest()

    fun getSavedCenter(): CenterNew {
        // Does the same parsing and side effects as syncSavedCenter but returns the centre. A
        // blank value returns a new CenterNew() and writes nothing.
        return PrefsManager.getInstance().getString("saved_center", "").let { savedCenter ->
            if (savedCenter.isNotBlank()) {
                Gson().fromJson(savedCenter, CenterNew::class.java).also { center ->
                    AppSession.getInstance().setCenter(center)
                    PrefsManager.getInstance().putString("address_text", center?.name + "")
                    PrefsManager.getInstance().putDouble("latitude", center?.location?.lattitude ?: 0.0)
                    PrefsManager.getInstance().putDouble("longitude", center?.location?.longitude ?: 0.0)
                }
            } else CenterNew()
        }
    }

    fun getDisplayName(userName: String): String {
        // Splits on single spaces and keeps the first word plus the last word's initial. "jane
        // doe" gives "Jane D.", and the single word "jane" gives "Jane.". Middle words are
        // dropped.
        val nameParts = userName.split(" ")
        if (nameParts.size == 1) {
            return capitalizeFirst(userName + ".")
        }
        val initials = nameParts[0] + " " + nameParts[nameParts.size - 1].take(
            1
        ).uppercase() + "."

        return capitalizeFirst(initials)
    }

    private fun capitalizeFirst(text: String): String {
        // Only a lowercase first character is raised, and the rest of the text is kept as is.
        return if (text.isNotEmpty() && Character.isLowerCase(text[0])) {
            text.substring(0, 1).uppercase() + text.substring(1)
        } else {
            text
        }
    }

    fun getInitials(fName: String, lName: String? = null): String {
        // With a last name, the result is the first letters of both names. Otherwise it takes the
        // first and last words of fName, so "Ann Lee" gives "AL". An empty fName gives an empty
        // string.
        return if (!lName.isNullOrEmpty()) {
            fName.take(1) + lName.take(1)
        } else {
            // If lName is null or empty, split the fName string by space
            val splitList = fName.split(" ")
            if (splitList.size > 1) {
                splitList.first().take(1) + splitList.last().take(1)
            } else {
                fName.take(1)
            }
        }.uppercase(Locale.getDefault())
    }

    fun getStatusDetail(status: Int?, waitlistPos: String?, reason: String?): String {
        return when {
            // Only status 3 with a non-empty reason joins the two as "reason: waitlistPos".
            // Otherwise waitlistPos wins, then reason, then an empty string.
            status == 3 && !reason.isNullOrEmpty() -> "$reason: $waitlistPos"
            else -> waitlistPos ?: reason ?: ""
        }
    }

    fun getClassCancelledText(context: Context, status: Int?): String {
        // In this helper, code 1 alone yields the class-cancelled text.
        return if (status == 1) context.resources.getString(R.string.class_cancelled) else ""
    }

    // ---------------------------------------------------------------------------
    // Button status logic
    // ---------------------------------------------------------------------------

    enum class ButtonType { BUTTON, LABEL, NONE }

    enum class ButtonAction { BOOK_NOW, WAITLIST, NONE }

    data class BookingButtonStatus(
        val buttonType: ButtonType = ButtonType.NONE,
        val buttonAction: ButtonAction,
        val buttonCount: Int? = null
    ) {
        /** The names the schedule adapters read the status by. */
        val type: ButtonType
            get() = buttonType
        val action: ButtonAction
            get() = buttonAction
        val count: Int?
            get() = buttonCount
    }

    fun getBookingButtonStatus(
        isBookable: Boolean,
        classStatus: Int?,
        availableQty: Int?,
        totalWaitListCount: Int?,
        status: Int?
    ): BookingButtonStatus {
        // When bookable, a null quantity gives BOOK_NOW with no count, 0 gives WAITLIST carrying
        // totalWaitListCount, 5 gives BOOK_NOW with count 5, and a negative quantity gives NONE.
        // When not bookable, any non-null status or a class status of 2 gives a LABEL; everything
        // else gives NONE.
        return when {
            isBookable -> when {
                availableQty == null -> BookingButtonStatus(ButtonType.BUTTON, ButtonAction.BOOK_NOW)

                availableQty == 0 -> BookingButtonStatus(
                    ButtonType.BUTTON,
                    ButtonAction.WAITLIST,
                    totalWaitListCount
                )

                availableQty > 0 -> BookingButtonStatus(
                    ButtonType.BUTTON,
                    ButtonAction.BOOK_NOW,
                    availableQty
                )

                else -> BookingButtonStatus(ButtonType.NONE, ButtonAction.NONE)
            }

            status != null || (classStatus != null && classStatus == 2) -> BookingButtonStatus(
                ButtonType.LABEL,
                ButtonAction.NONE
            )

            else -> BookingButtonStatus(ButtonType.NONE, ButtonAction.NONE)
        }
    }

    /**
     * Checks if an item is bookable based on its type.
     */
    fun isBookable(itemData: Any): Boolean {
        // True only for a ClassSession or BookedSession whose canBook() is true and whose
        // bookingStatus() is 0 or 3. Any other type is false.
        return when (itemData) {
            is ClassSession -> if (itemData.canBook()
                && listOf(0, 3).contains(itemData.bookingStatus())
            ) true else false

            is BookedSession -> if (itemData.canBook()
                && listOf(0, 3).contains(itemData.bookingStatus())
            ) true else false

            else -> false
        }
    }
}
