package com.cytevik.customer.fitnessmodule.model

import android.graphics.drawable.Drawable

/**
 * A tile on the fitness home screen: its title and picture.
 */
data class FitnessItem(
    val title: String,
    val icon: Drawable
)
