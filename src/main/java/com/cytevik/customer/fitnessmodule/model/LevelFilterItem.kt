package com.cytevik.customer.fitnessmodule.model

/**
 * A level in the schedule filter; count is how many listed items have it.
 */
data class LevelFilterItem(
    val id: Int?,
    val name: String?,
    var count: Int = 0,
    var isSelected: Boolean = false
)
