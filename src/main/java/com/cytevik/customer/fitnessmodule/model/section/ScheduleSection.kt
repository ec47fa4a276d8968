package com.cytevik.customer.fitnessmodule.model.section

import com.cytevik.customer.fitnessmodule.model.ClassSession

/**
 * One day of the class schedule: title is the date ("yyyy-MM-dd"), sessions its classes.
 */
data class ScheduleSection(
    val title: String,
    val sessions: ArrayList<ClassSession>? = null
)
