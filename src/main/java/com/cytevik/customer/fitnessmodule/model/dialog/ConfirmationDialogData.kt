package com.cytevik.customer.fitnessmodule.model.dialog

import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo

/**
 * Texts of a workshop confirmation dialog: header title, main and second message, the
 * registration status line, the workshop shown, and the confirm button label (default: "Confirm").
 */
data class ConfirmationDialogData(
    val title: String,
    val message: String?,
    val secondaryMessage: String?,
    val registrationStatus: String?,
    val workshop: WorkshopInfo,
    val confirmText: String? = null
)
