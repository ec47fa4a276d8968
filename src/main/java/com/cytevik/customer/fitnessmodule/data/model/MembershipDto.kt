package com.cytevik.customer.fitnessmodule.data.model

/**
 * A membership on offer for a class or workshop. localizedName, when set, is shown instead of
 * name; startDate/endDate bound its term.
 */
data class MembershipDto(
    val id: Int = 0,
    val code: String? = null,
    val name: String? = null,
    val localizedName: String? = null,
    val count: Int? = null,
    val price: Price = Price(),
    val isAutoRenew: Boolean? = null,
    val description: String? = null,
    val service: Service? = null,
    val imageUrl: String? = null,
    val isAvailable: Boolean? = null,
    val startDate: String? = null,
    val endDate: String? = null
) {
    data class Price(
        val amount: Double? = null,
        val currency: String? = null
    )

    data class Service(
        val name: String? = null
    )
}
