package com.cytevik.customer.fitnessmodule.model

/**
 * A class category in the schedule filter; count is how many listed items it matches.
 */
data class ClassFilterItem(
    val id: Int,
    val name: String,
    var count: Int = 0,
    var isSelected: Boolean = false
)
