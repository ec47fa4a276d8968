package com.cytevik.customer.fitnessmodule.data.model

/**
 * A check-in reminder to schedule for a booked class: the body is shown after delayInMillis; tag
 * names the scheduled work (registration id + "30" or "5"); from tells which feature sent it.
 */
data class GeofenceNotification(
    val classRegistrationId: Int,
    val notificationBody: String,
    val delayInMillis: Long,
    val tag: String,
    val from: String
)
