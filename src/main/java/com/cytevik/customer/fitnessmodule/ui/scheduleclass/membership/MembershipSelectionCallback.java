package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership;

import com.cytevik.customer.fitnessmodule.data.membership.MembershipItem;

/**
 * Told when a membership or package of the selection list is picked.
 */
public interface MembershipSelectionCallback {

    void onMembershipSelected(MembershipItem item, int position);
}
