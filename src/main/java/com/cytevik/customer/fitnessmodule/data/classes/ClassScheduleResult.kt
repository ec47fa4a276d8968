package com.cytevik.customer.fitnessmodule.data.classes

import com.cytevik.customer.fitnessmodule.data.ScheduleMeta
import com.cytevik.customer.fitnessmodule.model.ClassSession

/**
 * The classes of a centre in a time window, as the class schedule lists them.
 */
data class ClassScheduleResult(
    var sessions: ArrayList<ClassSession>? = null
)

/**
 * Result of booking a class: success, else the error with its code and message. message says
 * whether the place was booked or waitlisted.
 */
data class ClassBookingResult(
    val success: Boolean = false,
    val error: ScheduleMeta? = null,
    val message: String? = null
)
