package com.cytevik.customer.fitnessmodule.data

/**
 * Result of a class check-in or undo; a null error means it went through.
 */
data class CheckInResult(
    val error: SelectionDetail? = null
)
