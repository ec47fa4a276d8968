package com.cytevik.customer.fitnessmodule.model

/**
 * A session in a day's schedule section; unavailable sessions are not shown, and a section
 * without any available one shows its empty text.
 */
interface ScheduleSession {
    val isAvailable: Boolean
}
