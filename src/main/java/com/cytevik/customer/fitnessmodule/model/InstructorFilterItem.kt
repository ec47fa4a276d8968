package com.cytevik.customer.fitnessmodule.model

/**
 * An instructor in the schedule filter; count is how many listed items they teach.
 */
data class InstructorFilterItem(
    val id: String,
    val name: String,
    @get:JvmName("getImageUrl")
    val imageURL: String? = null,
    var count: Int = 0,
    var isSelected: Boolean = false
)
