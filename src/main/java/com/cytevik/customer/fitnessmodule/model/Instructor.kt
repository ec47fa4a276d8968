package com.cytevik.customer.fitnessmodule.model

/**
 * A class or workshop instructor. images holds the photo URLs keyed by size ("px100", ...).
 */
data class Instructor(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val images: HashMap<String, String>? = null
) {
    val imageUrls: HashMap<String, String>?
        get() = images

    val photos: HashMap<String, String>?
        get() = images
}
