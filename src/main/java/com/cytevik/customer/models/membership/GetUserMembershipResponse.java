/*
 * Carries two lists: membership definitions typed with the appointment package's Membership, and
 * the user's UserMembership entries. The class only reads them back and never sets or copies them.
 */
package com.cytevik.customer.models.membership;

import java.util.List;

public class GetUserMembershipResponse {

    private List<com.cytevik.customer.models.appointment.Membership> memberships;

    private List<UserMembership> userMemberships;

    public List<UserMembership> getUserMemberships() {
        return userMemberships;
    }

    public List<com.cytevik.customer.models.appointment.Membership> getMemberships() {
        return memberships;
    }
}
