package com.cytevik.customer.fitnessmodule.data.classes

import com.cytevik.customer.fitnessmodule.data.model.BookedSession

/**
 * The user's booked class sessions for a time window.
 */
data class ClassSessionResult(
    var sessions: ArrayList<BookedSession>? = null
)
