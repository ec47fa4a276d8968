package com.cytevik.customer.fitnessmodule.model.workshop

import com.cytevik.customer.fitnessmodule.model.Instructor

/**
 * One session of a workshop: its event, instructor and description.
 */
data class SessionItem(
    val event: EventDetails? = null,
    val instructor: Instructor? = null,
    val description: String? = null
) {
    /** When the session takes place: its event's start time. */
    val date: String?
        get() = event?.startTime
}
