package com.cytevik.customer.fitnessmodule.model.workshop

/**
 * The user's registration for a workshop: its id, status (0 booked, 4 waitlisted, ...) and whether
 * it may still be cancelled.
 */
data class RegistrationInfo(
    val id: Int? = null,
    val status: Int? = null,
    val canCancel: Boolean? = null
)
