package com.cytevik.customer.fitnessmodule.data.model

/**
 * A class package on offer: code is the number of classes it holds.
 */
data class ClassItem(
    val id: Int = 0,
    val code: Int? = null,
    val name: String? = null,
    val localizedName: String? = null,
    val price: MembershipDto.Price = MembershipDto.Price(),
    val isAutoRenew: Boolean? = null,
    val description: String? = null
)
