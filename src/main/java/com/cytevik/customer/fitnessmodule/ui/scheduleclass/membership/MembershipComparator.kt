package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem

/**
 * Order of the membership choices: the ones that can be bought first, then cheapest first, then
 * by name.
 */
class MembershipComparator : Comparator<MembershipItem> {
    override fun compare(o1: MembershipItem, o2: MembershipItem): Int {
        val available = compareValues(o1.isAvailable == false, o2.isAvailable == false)
        if (available != 0) return available
        val price = compareValues(o1.price ?: 0.0, o2.price ?: 0.0)
        if (price != 0) return price
        return compareValues(o1.name, o2.name)
    }
}
