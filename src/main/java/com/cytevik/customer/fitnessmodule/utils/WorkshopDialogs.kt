/*
 * Builds and shows the workshop dialogs from an Activity: a booking result, an information popup,
 * a generic confirm prompt and a registration-cancel prompt. Each function inflates its own layout
 * and fills a header with the workshop name, the instructor avatar or count, the date and time
 * range and an optional status line. It then fills the message fields and shows the dialog with a
 * transparent window background. Last, it wires footer buttons that dismiss the dialog and may run
 * a caller callback. Nothing outlives one call, and each listener captures only that call's views
 * and dialog.
 */
package com.cytevik.customer.fitnessmodule.utils

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.cytevik.customer.fitnessmodule.model.Instructor
import com.cytevik.customer.fitnessmodule.data.model.BookedSession
import com.cytevik.customer.fitnessmodule.model.dialog.ConfirmationDialogData
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter
import com.cytevik.customer.fitnessmodule.utils.navigation.makeGone
import com.cytevik.customer.fitnessmodule.utils.navigation.makeVisible
import com.cytevik.myhavensalon.R

/** Show the post-booking confirmation dialog. */
fun Activity.showWorkshopBookingConfirmation(
    workshop: WorkshopInfo,
    invoiceId: String?,
    confirmClick: () -> Unit
) {
    val builder = AlertDialog.Builder(this)
    val dialogView = layoutInflater.inflate(R.layout.dialog_workshop_booking_confirmation, null)
    builder.setView(dialogView)

    // messages
    val bookingCode = workshop.registration?.status ?: 0
    // The registration status defaults to code 0 when the workshop has no registration.
    // BookingHelper turns that code and the waitlist count into text, which fills the placeholder
    // in the success string.
    val msg = String.format(
        dialogView.context.getString(R.string.success_workshop_registration),
        BookingHelper.getStatusText(dialogView.context, bookingCode, workshop.waitlistCount)
    )
    dialogView.findViewById<TextView>(R.id.txt_workshop_booking_confirmation_message).text = msg

    // event info
    dialogView.findViewById<TextView>(R.id.txt_booked_workshop_name).text = workshop.name
    // only sessions with a value for b() count as events
    val sessions = workshop.sessions?.filter { it.event != null }
    // distinctBy on id lists an instructor who teaches several sessions only once. For example,
    // sessions taught by instructors 7, 7 and 9 give the list [7, 9], which produces two tabs.
    val uniqueInstructors = sessions?.mapNotNull { it.instructor }?.distinctBy { it.id } ?: emptyList()
    // A null session list counts as 1 event, while an empty filtered list counts as 0.
    val eventsCount = sessions?.size ?: 1
    dialogView.findViewById<TextView>(R.id.txt_booked_workshop_info).text = formatWorkshopSummary(workshop, eventsCount)

    // instructor(s) view
    if (uniqueInstructors.size == 1) bindInstructorView(uniqueInstructors, 0, dialogView) else if (uniqueInstructors.size > 1) {
        val tabLayout = dialogView.findViewById<TabLayout>(R.id.tabLayoutInstructors)
        // Tabs are added in list order, so tab position i maps to uniqueInstructors[i], which the
        // selection listener depends on.
        uniqueInstructors.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name.toString())) }
        // The listener is attached only after the tabs are added, so it never sees the first tab's
        // initial selection. Binding index 0 here fills the views for that first tab.
        bindInstructorView(uniqueInstructors, 0, dialogView)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A null tab passes a null position, which bindInstructorView treats as 0.
            override fun onTabSelected(tab: TabLayout.Tab?) { bindInstructorView(uniqueInstructors, tab?.position, dialogView) }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    // The dialog is created and shown before the buttons are set up. The button views belong to
    // the same inflated dialogView, so later text, visibility and listener changes still apply.
    val dialog = builder.create()
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.show()

    // buttons
    if (invoiceId != null) {
        // With an invoice, the two buttons become "pay now" and "skip".
        dialogView.findViewById<TextView>(R.id.btn_class_popup_confirm).text = getString(R.string.paynow)
        dialogView.findViewById<TextView>(R.id.btn_class_popup_cancel).text = getString(R.string.skip_lable_normal)
    } else {
        // Without an invoice, only a single Close button remains.
        dialogView.findViewById<TextView>(R.id.btn_class_popup_cancel).makeGone()
        dialogView.findViewById<TextView>(R.id.btn_class_popup_confirm).text = getString(R.string.close)
    }

    // Confirm always dismisses the dialog but runs confirmClick only when an invoice exists, so
    // Close does nothing more than close.
    dialogView.findViewById<TextView>(R.id.btn_class_popup_confirm).setOnClickListener {
        dialog.dismiss()
        if (invoiceId != null) confirmClick()
    }
    dialogView.findViewById<TextView>(R.id.btn_class_popup_cancel).setOnClickListener { dialog.dismiss() }
}

/**
 * Fills the instructor name, description and avatar for the instructor at the given position. It
 * runs again on every tab change, so each branch sets visibility in both directions instead of
 * relying on the previous state.
 */
private fun bindInstructorView(instructors: List<Instructor>?, position: Int?, dialogView: View) {
    val pos = position ?: 0
    // A null list or an out-of-range position yields no instructor and leaves the views untouched.
    // For example, with 2 instructors and position 2, the size check 2 > 2 fails.
    val instructor = if ((instructors?.size ?: 0) > pos) instructors?.get(pos) else null
    if (instructor != null) {
        // A null name is shown as an empty string.
        dialogView.findViewById<TextView>(R.id.txt_booked_event_instructor_name).text = instructor.name ?: ""

        val description = instructor.description?.let { CenterNameFormatter.format(it) }
        // The description is hidden first so that a previous tab's description does not remain
        // when the newly selected instructor has none.
        dialogView.findViewById<TextView>(R.id.txt_booked_event_instructor_description).makeGone()
        description?.let {
            dialogView.findViewById<TextView>(R.id.txt_booked_event_instructor_description).makeVisible()
            dialogView.findViewById<TextView>(R.id.txt_booked_event_instructor_description).text = it
            // The scrolling movement method lets a long description scroll inside its TextView.
            dialogView.findViewById<TextView>(R.id.txt_booked_event_instructor_description).movementMethod = ScrollingMovementMethod.getInstance()
        }

        // If the image map has a "px100" entry, it is loaded with Glide, center-cropped into a
        // circle, and ic_profile is shown while it loads. Otherwise the initials TextView takes
        // the avatar's place.
        if (instructor.images?.get("px100") != null) {
            dialogView.findViewById<AppCompatImageView>(R.id.imgAvatar).makeVisible()
            dialogView.findViewById<TextView>(R.id.txtAvatar).makeGone()
            val options = RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_profile)
            Glide.with(dialogView.findViewById<AppCompatImageView>(R.id.imgAvatar).context)
                .load(instructor.images?.get("px100"))
                .apply(options)
                .into(dialogView.findViewById<AppCompatImageView>(R.id.imgAvatar))
        } else {
            dialogView.findViewById<TextView>(R.id.txtAvatar).makeVisible()
            dialogView.findViewById<AppCompatImageView>(R.id.imgAvatar).makeGone()
            // Initials are computed from the name, or from an empty string when the name is null.
            dialogView.findViewById<TextView>(R.id.txtAvatar).text = BookingHelper.getInitials(instructor.name ?: "")
        }
    }
}

/**
 * Builds a two-line summary: the date and time range, then the counts with a plural "s" added
 * above 1. For example, eventsCount 3 with two instructorIds gives "3 Events, 2 Instructors". The
 * instructor count comes from workshop.instructorIds, not from the sessions, and a null list
 * counts as 1.
 */
fun formatWorkshopSummary(workshop: WorkshopInfo, eventsCount: Int): String {
    val instructorsCount = workshop.instructorIds?.size ?: 1
    // trimIndent drops the blank first and last lines of the raw string and its common
    // indentation.
    return """
            ${ClassSessionUtils.formatDateRange(workshop.startTime, workshop.endTime)}, ${ClassSessionUtils.formatTimeRange(workshop.startTime, workshop.endTime)}
            $eventsCount Event${if (eventsCount > 1) "s" else ""}, $instructorsCount Instructor${if (instructorsCount > 1) "s" else ""}
        """.trimIndent()
}

/** Show the workshop popup information dialog */
fun Activity.showInformationDialog(
    dialogTitle: String,
    header: String?,
    msgPrimary: String,
    msgSecondary: String? = null,
    workshop: WorkshopInfo
) {
    // Shows a read-only popup whose only button is OK, which just dismisses it. No caller callback
    // is run.
    val viewInflated = layoutInflater.inflate(R.layout.dialog_workshop_popup_inform, null)
    val builder = AlertDialog.Builder(this)
    builder.setView(viewInflated)

    val includeHeaderView = viewInflated.findViewById<View>(R.id.include_header)
    includeHeaderView.findViewById<TextView>(R.id.txt_workshop_popup_header).text = dialogTitle
    includeHeaderView.findViewById<TextView>(R.id.txt_popup_workshop_name).text = workshop.name
    // Null instructorIds gives 0, which falls into the single-instructor branch below.
    val instructorCount = workshop.instructorIds?.size ?: 0
    // Both avatar views start hidden, and exactly one of them is made visible below.
    includeHeaderView.findViewById<AppCompatImageView>(R.id.imgAvatar).makeGone()
    includeHeaderView.findViewById<TextView>(R.id.txtAvatar).makeGone()
    // With zero or one instructor id, workshop.instructor supplies the picture or the initials and
    // the display name. With more ids, the text avatar shows the count, for example "3", and the
    // name line shows the "multiple" string.
    if (instructorCount <= 1) {
        if (workshop.instructor?.images?.get("px100") != null) {
            includeHeaderView.findViewById<AppCompatImageView>(R.id.imgAvatar).makeVisible()
            val options = RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_profile)
            Glide.with(includeHeaderView.findViewById<AppCompatImageView>(R.id.imgAvatar).context)
                .load(workshop.instructor?.images?.get("px100"))
                .apply(options)
                .into(includeHeaderView.findViewById<AppCompatImageView>(R.id.imgAvatar))
        } else {
            includeHeaderView.findViewById<TextView>(R.id.txtAvatar).makeVisible()
            includeHeaderView.findViewById<TextView>(R.id.txtAvatar).text = BookingHelper.getInitials(workshop.instructor?.name ?: "")
        }
        includeHeaderView.findViewById<TextView>(R.id.txtInstructorName).text = BookingHelper.getDisplayName(workshop.instructor?.name ?: "")
    } else {
        includeHeaderView.findViewById<TextView>(R.id.txtAvatar).makeVisible()
        includeHeaderView.findViewById<TextView>(R.id.txtAvatar).text = instructorCount.toString()
        includeHeaderView.findViewById<TextView>(R.id.txtInstructorName).text = includeHeaderView.findViewById<AppCompatImageView>(R.id.imgAvatar).context.getString(R.string.multiple)
    }
    val dateRange = ClassSessionUtils.formatDateRange(workshop.startTime, workshop.endTime)
    // The time range is wrapped in parentheses, so the line reads "<date range> (<time range>)".
    val timeRange = "(${ClassSessionUtils.formatTimeRange(workshop.startTime, workshop.endTime)})"
    includeHeaderView.findViewById<TextView>(R.id.txt_workshop_date_duration).text = "$dateRange $timeRange"

    // The status line is made visible only when a header is given. Otherwise it keeps the layout's
    // default visibility.
    header?.let {
        includeHeaderView.findViewById<TextView>(R.id.txt_popup_registration_status).apply {
            visibility = View.VISIBLE
            text = it
        }
    }

    viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_information_msg_primary).text = msgPrimary

    // The secondary message follows the same rule: it is shown only when msgSecondary is non-null.
    msgSecondary?.let {
        viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_information_msg_secondary).visibility = View.VISIBLE
        viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_information_msg_secondary).text = it
    }

    val alertDialog = builder.create()
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.show()
    // The OK button sits inside the footer include, so it is looked up through that view.
    val includeFooterView = viewInflated.findViewById<View>(R.id.include_footer)
    val btnOk = includeFooterView.findViewById<TextView>(R.id.btn_class_popup_ok)
    btnOk.setOnClickListener { alertDialog.dismiss() }
}

/** Show the workshop confirmation dialog */
fun Activity.showWorkshopConfirmationDialog(
    workshopConfirmationDialogData: ConfirmationDialogData,
    whenConfirmed: () -> Unit
) {
    // Uses the same header logic as showInformationDialog, but takes all text from
    // ConfirmationDialogData and offers both confirm and cancel buttons.
    val viewInflated = layoutInflater.inflate(R.layout.dialog_workshop_popup_confirm, null)
    val builder = AlertDialog.Builder(this)
    builder.setView(viewInflated)

    val headerView = viewInflated.findViewById<View>(R.id.include_header)
    headerView.findViewById<TextView>(R.id.txt_workshop_popup_header).text = workshopConfirmationDialogData.title
    val workshop = workshopConfirmationDialogData.workshop
    headerView.findViewById<TextView>(R.id.txt_popup_workshop_name).text = workshop.name
    val instructorCount = workshop.instructorIds?.size ?: 0
    headerView.findViewById<AppCompatImageView>(R.id.imgAvatar).makeGone()
    headerView.findViewById<TextView>(R.id.txtAvatar).makeGone()
    if (instructorCount <= 1) {
        if (workshop.instructor?.images?.get("px100") != null) {
            headerView.findViewById<AppCompatImageView>(R.id.imgAvatar).makeVisible()
            val options = RequestOptions().centerCrop().circleCrop().placeholder(R.drawable.ic_profile)
            Glide.with(headerView.findViewById<AppCompatImageView>(R.id.imgAvatar).context)
                .load(workshop.instructor?.images?.get("px100"))
                .apply(options)
                .into(headerView.findViewById<AppCompatImageView>(R.id.imgAvatar))
        } else {
            headerView.findViewById<TextView>(R.id.txtAvatar).makeVisible()
            headerView.findViewById<TextView>(R.id.txtAvatar).text = BookingHelper.getInitials(workshop.instructor?.name ?: "")
        }
        headerView.findViewById<TextView>(R.id.txtInstructorName).text = BookingHelper.getDisplayName(workshop.instructor?.name ?: "")
    } else {
        headerView.findViewById<TextView>(R.id.txtAvatar).makeVisible()
        headerView.findViewById<TextView>(R.id.txtAvatar).text = instructorCount.toString()
        headerView.findViewById<TextView>(R.id.txtInstructorName).text = headerView.findViewById<AppCompatImageView>(R.id.imgAvatar).context.getString(R.string.multiple)
    }
    val dateRange = ClassSessionUtils.formatDateRange(workshop.startTime, workshop.endTime)
    val timeRange = "(${ClassSessionUtils.formatTimeRange(workshop.startTime, workshop.endTime)})"
    headerView.findViewById<TextView>(R.id.txt_workshop_date_duration).text = "$dateRange $timeRange"

    // The status line appears only when registrationStatus is non-null.
    workshopConfirmationDialogData.registrationStatus?.let {
        headerView.findViewById<TextView>(R.id.txt_popup_registration_status).apply {
            visibility = View.VISIBLE
            text = it
        }
    }

    viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_confirmation_msg_primary).text = workshopConfirmationDialogData.message

    workshopConfirmationDialogData.secondaryMessage?.let {
        viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_confirmation_msg_secondary).visibility = View.VISIBLE
        viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_confirmation_msg_secondary).text = it
    }

    val alertDialog = builder.create()
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.show()
    val footerView = viewInflated.findViewById<View>(R.id.include_footer)
    // When no custom confirmText is given, the button shows the default confirm string.
    footerView.findViewById<TextView>(R.id.btn_class_popup_confirm).text = workshopConfirmationDialogData.confirmText ?: getString(R.string.confirm)
    footerView.findViewById<TextView>(R.id.btn_class_popup_cancel).setOnClickListener { alertDialog.dismiss() }
    // The dialog is dismissed before whenConfirmed runs, so the callback is free to open another
    // dialog or screen.
    footerView.findViewById<TextView>(R.id.btn_class_popup_confirm).setOnClickListener {
        alertDialog.dismiss()
        whenConfirmed()
    }
}

/** Show the workshop registration cancel confirmation dialog */
fun Activity.showWorkshopRegCancelConfirmationDialog(
    dialogTitle: String,
    bookedSession: BookedSession,
    msgPrimary: String,
    noteSecondary: String? = null,
    whenConfirmed: () -> Unit
) {
    // Asks the user to confirm cancelling a booked session. Its header uses only the
    // BookedSession's workshop name and status; it shows no instructor or date.
    val viewInflated = layoutInflater.inflate(R.layout.dialog_workshop_popup_cancel_reg_confirm, null)
    val builder = AlertDialog.Builder(this)
    builder.setView(viewInflated)

    val includeHeaderView = viewInflated.findViewById<View>(R.id.include_header)
    includeHeaderView.findViewById<TextView>(R.id.txt_workshop_popup_header).text = dialogTitle
    includeHeaderView.findViewById<TextView>(R.id.txt_popup_workshop_name).text = bookedSession.workshopName
    // waitlistPosition fills the same argument that the booking dialog fills with the workshop's
    // waitlist count.
    val header = BookingHelper.getStatusText(includeHeaderView.context, bookedSession.status, bookedSession.waitlistPosition)
    // Unlike the other dialogs, this status line is always made visible.
    includeHeaderView.findViewById<TextView>(R.id.txt_popup_registration_status).apply {
        visibility = View.VISIBLE
        text = header
    }

    viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_confirmation_msg_primary).text = msgPrimary

    noteSecondary?.let {
        viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_confirmation_msg_secondary).visibility = View.VISIBLE
        viewInflated.findViewById<TextView>(R.id.txt_workshop_booking_confirmation_msg_secondary).text = it
    }

    val alertDialog = builder.create()
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.show()
    // Status 1 shows only the single OK footer. Every other status shows the confirm/cancel
    // footer.
    if (bookedSession.status == 1) {
        viewInflated.findViewById<View>(R.id.include_footer).makeGone()
        viewInflated.findViewById<View>(R.id.include_footer_ok).makeVisible()
    } else {
        viewInflated.findViewById<View>(R.id.include_footer).makeVisible()
        viewInflated.findViewById<View>(R.id.include_footer_ok).makeGone()
    }
    // Listeners are attached to both footers no matter which one is visible. A footer hidden with
    // makeGone cannot be tapped.
    viewInflated.findViewById<View>(R.id.include_footer).findViewById<TextView>(R.id.btn_class_popup_cancel).setOnClickListener { alertDialog.dismiss() }
    viewInflated.findViewById<View>(R.id.include_footer).findViewById<TextView>(R.id.btn_class_popup_confirm).setOnClickListener {
        alertDialog.dismiss()
        whenConfirmed()
    }
    // The OK button also runs whenConfirmed, so with status 1, acknowledging the dialog still
    // triggers the caller's action.
    viewInflated.findViewById<View>(R.id.include_footer_ok).findViewById<TextView>(R.id.btn_class_popup_ok).setOnClickListener {
        alertDialog.dismiss()
        whenConfirmed()
    }
}
