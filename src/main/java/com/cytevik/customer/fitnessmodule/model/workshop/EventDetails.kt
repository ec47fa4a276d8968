package com.cytevik.customer.fitnessmodule.model.workshop

/**
 * The event a workshop session holds: its name, description and start time.
 */
data class EventDetails(
    val name: String? = null,
    val description: String? = null,
    val startTime: String? = null
)
