package com.cytevik.customer.fitnessmodule.models

/**
 * Paging of a list response: the page returned and the total number of items.
 */
data class Pagination(
    val page: Int = 1,
    val total: Int = 0
)
