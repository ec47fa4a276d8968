/*
 * Makes Java callers see these top-level functions as static methods of ClassDialogExtensions.
 * Before delegating, each wrapper fills its defaults from string resources: the fallback error
 * message, the ok and cancel labels, and the confirm text. Each Kotlin callback is wrapped in a
 * new lambda that is handed on.
 */
@file:JvmName("ClassDialogExtensions")
package com.cytevik.customer.fitnessmodule.utils

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem
import com.cytevik.customer.fitnessmodule.data.model.BookedSession
import com.cytevik.customer.fitnessmodule.model.ClassSession
import com.cytevik.myhavensalon.R

// The class dialogs of ClassDialogsKt in the forms the Kotlin screens call them: as Activity
// extensions with their default arguments, and as plain functions taking the activity first.

fun Activity.showErrorDialog(dialogTitle: String, msgPrimary: String?, postAction: () -> Unit = {}) =
    ClassDialogsKt.showErrorDialog(this, dialogTitle, msgPrimary ?: getString(R.string.something_wrong)) { postAction() }

/**
 * An extension compiles to a static method taking the Activity first, so without this name it
 * would clash with the extension above.
 */
@JvmName("showErrorDialogFor")
fun showErrorDialog(activity: Activity, dialogTitle: String, msgPrimary: String?, postAction: () -> Unit = {}) =
    activity.showErrorDialog(dialogTitle, msgPrimary, postAction)

/**
 * Null button texts fall back to R.string.ok and R.string.cancel, and both actions default to
 * doing nothing.
 */
fun Activity.showConfirmCancelDialog(
    dialogTitle: String,
    msgPrimary: String,
    primaryBtnText: String? = null,
    secondaryBtnText: String? = null,
    confirmAction: () -> Unit = {},
    cancelAction: () -> Unit = {}
) = ClassDialogsKt.showConfirmCancelDialog(this, dialogTitle, msgPrimary,
    primaryBtnText ?: getString(R.string.ok), secondaryBtnText ?: getString(R.string.cancel), { confirmAction() }, { cancelAction() })

/** The form the booked-classes screen calls after a cancellation: the class's information dialog with its new status. */
fun Activity.showConfirmCancelDialog(
    dialogTitle: String,
    registrationStatus: String?,
    msgPrimary: String,
    msgSecondary: String?,
    session: ClassSession?,
    bookedSession: BookedSession?
) = ClassDialogsKt.showInformationDialog(this, dialogTitle, registrationStatus, msgPrimary, msgSecondary, session, bookedSession)

/**
 * Only confirmText has a resource fallback (R.string.confirm). whenConfirmed has no default, so
 * every caller supplies it.
 */
fun Activity.showConfirmationDialog(
    dialogTitle: String,
    sessionName: String,
    instructorName: String,
    instructorPhotoUrl: String?,
    totalDuration: String,
    registrationStatus: String?,
    msgPrimary: String,
    msgSecondary: String? = null,
    confirmText: String? = null,
    whenConfirmed: () -> Unit
) = ClassDialogsKt.showConfirmationDialog(this, dialogTitle, sessionName, instructorName, instructorPhotoUrl, totalDuration,
    registrationStatus, msgPrimary, msgSecondary, confirmText ?: getString(R.string.confirm)) { whenConfirmed() }

/**
 * Unlike the others, this delegates to VirtualLinkUtils. title and isZoom are passed on as given,
 * null included.
 */
fun Activity.showVirtualLinkDialog(title: String? = null, message: String, isZoom: Boolean?, postAction: () -> Unit = {}) =
    VirtualLinkUtils.showLinkDialog(this, title, message, isZoom) { postAction() }

/**
 * Renamed for the same signature clash as showErrorDialogFor.
 */
@JvmName("showVirtualLinkDialogFor")
fun showVirtualLinkDialog(activity: Activity, title: String?, message: String, isZoom: Boolean?, postAction: () -> Unit = {}) =
    activity.showVirtualLinkDialog(title, message, isZoom, postAction)

fun Activity.showMembershipCheckoutConfirmation(membershipItem: MembershipItem, confirmAction: () -> Unit) =
    ClassDialogsKt.showMembershipCheckoutConfirmation(this, membershipItem) { confirmAction() }

/**
 * Renamed because its Java signature equals that of the extension above.
 */
@JvmName("showMembershipCheckoutConfirmationFor")
fun showMembershipCheckoutConfirmation(activity: Activity, membershipItem: MembershipItem, confirmAction: () -> Unit) =
    activity.showMembershipCheckoutConfirmation(membershipItem, confirmAction)

fun Activity.showMembershipTermsAndConditions(membershipItem: MembershipItem, onTAcCheckSuccess: () -> Unit) =
    ClassDialogsKt.showMembershipTermsAndConditions(this, membershipItem) { onTAcCheckSuccess() }

/**
 * Renamed because its Java signature equals that of the extension above.
 */
@JvmName("showMembershipTermsAndConditionsFor")
fun showMembershipTermsAndConditions(activity: Activity, membershipItem: MembershipItem, onTAcCheckSuccess: () -> Unit) =
    activity.showMembershipTermsAndConditions(membershipItem, onTAcCheckSuccess)

/** An error with a retry: positive runs retry, negative only closes. */
fun Activity.showErrorDialogWithAction(
    dialogTitle: String,
    message: String,
    positiveText: String,
    negativeText: String,
    retry: () -> Unit
) {
    // The positive button dismisses first and then runs retry, so the error dialog is already
    // closed when retry starts. The negative button only dismisses.
    val dialog = AlertDialog.Builder(this)
        .setTitle(dialogTitle)
        .setMessage(message)
        .setPositiveButton(positiveText) { d, _ -> d.dismiss(); retry() }
        .setNegativeButton(negativeText) { d, _ -> d.dismiss() }
        .create()
    // The window exists once create() has run. Setting its background here, before show(),
    // replaces the theme's background with white, and a null window just skips it.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    // The dialog is not returned, so callers cannot close it themselves.
    dialog.show()
}

/** The payment details a workshop booking returns (a JSON text), as the payment screen takes them. */
fun parsePaymentInfo(paymentInfo: String?): String? = paymentInfo?.takeIf { it.isNotBlank() }
