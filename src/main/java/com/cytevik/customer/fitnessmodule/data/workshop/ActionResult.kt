package com.cytevik.customer.fitnessmodule.data.workshop

import com.cytevik.customer.fitnessmodule.data.SelectionDetail
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo

/**
 * Result of booking or cancelling a workshop. A null error means success; the workshop then holds
 * its new registration, availability and counts. message carries the payment id when payment is
 * still due, and paymentInfo the payment details to open it with.
 */
data class ActionResult(
    val error: SelectionDetail? = null,
    val workshop: WorkshopInfo? = null,
    val message: String? = null,
    val paymentInfo: String? = null
)
