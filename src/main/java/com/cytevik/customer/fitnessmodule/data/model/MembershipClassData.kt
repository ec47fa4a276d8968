package com.cytevik.customer.fitnessmodule.data.model

/**
 * The memberships and class packages that can pay for a class or workshop.
 */
data class MembershipClassData(
    val memberships: ArrayList<MembershipDto> = ArrayList(),
    val classes: ArrayList<ClassItem> = ArrayList()
) {
    /** The membership list, as the membership details screen names it. */
    val workshops: ArrayList<MembershipDto>
        get() = memberships
}
