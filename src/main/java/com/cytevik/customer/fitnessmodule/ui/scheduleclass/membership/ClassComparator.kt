package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership

import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem

/**
 * Order of the class-package choices: fewest classes first, then cheapest, then by name.
 */
class ClassComparator : Comparator<MembershipItem> {
    override fun compare(o1: MembershipItem, o2: MembershipItem): Int {
        val count = compareValues(o1.count ?: 0, o2.count ?: 0)
        if (count != 0) return count
        val price = compareValues(o1.price ?: 0.0, o2.price ?: 0.0)
        if (price != 0) return price
        return compareValues(o1.name, o2.name)
    }
}
