package com.cytevik.customer.fitnessmodule.data.model

/**
 * What the ongoing check-in notification for a class shows and links to: the text, the class
 * registration to open and the center to route to.
 */
data class ClassNotificationData(
    val notificationId: Int? = null,
    val classRegistrationId: Int? = null,
    val notificationContent: String? = null,
    val centerLatitude: Double? = null,
    val centerLongitude: Double? = null
)
