package com.cytevik.customer.fitnessmodule.model

/**
 * A class length (minutes) in the schedule filter; count is how many listed classes last that long.
 */
data class DurationFilterItem(
    val duration: Int,
    var count: Int = 0,
    var isSelected: Boolean = false
)
