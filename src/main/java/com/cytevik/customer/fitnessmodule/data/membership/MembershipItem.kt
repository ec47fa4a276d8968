package com.cytevik.customer.fitnessmodule.data.membership

/**
 * A membership (type 0) or class package (type 1) the user can pick to pay for a class or
 * workshop. isSelected is the pick on the selection screen.
 */
data class MembershipItem(
    val id: Int,
    val code: String?,
    val name: String?,
    val count: Int?,
    val type: Int,
    val price: Double?,
    val currency: String?,
    val isAutoRenew: Boolean?,
    val description: String?,
    val serviceName: String?,
    val imageUrl: String?,
    var isSelected: Boolean = false,
    val isAvailable: Boolean? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val period: String? = null,
    val termsAndConditions: String? = null,
    val termsInfo: String? = null
) {
    /** The image shown as the membership's logo. */
    val logoUrl: String?
        get() = imageUrl
}
