package com.cytevik.customer.fitnessmodule.ui.workshop

import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.customer.fitnessmodule.models.Pagination

/**
 * One page of a centre's workshops (GET api/v1/workshops), with the options its filter offers.
 */
data class WorkshopPage(
    val workshops: ArrayList<WorkshopInfo>? = null,
    val pagination: Pagination? = null,
    val filterOptions: FilterOptions? = null
) {
    /** The instructors, categories and levels the centre's workshops can be filtered by. */
    data class FilterOptions(
        val instructors: ArrayList<FilterInstructor>? = null,
        val categories: ArrayList<FilterCategory>? = null,
        val levels: ArrayList<FilterLevel>? = null
    )

    /** avatar holds the photo URLs keyed by size ("px100", ...). */
    data class FilterInstructor(
        val id: String? = null,
        val name: String? = null,
        val avatar: HashMap<String, String>? = null
    )

    data class FilterCategory(
        val id: Int? = null,
        val name: String? = null
    )

    data class FilterLevel(
        val id: Int? = null,
        val name: String? = null,
        val order: Int = 0
    )
}
