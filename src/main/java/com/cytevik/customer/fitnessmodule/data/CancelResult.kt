package com.cytevik.customer.fitnessmodule.data

/**
 * Result of cancelling a booked class: success, else the error with its code and message.
 */
data class CancelResult(
    val success: Boolean = false,
    val error: ScheduleMeta = ScheduleMeta(),
    val message: String? = null
)
