/*
 * Holds one user membership's id, which is exposed only through its getter.
 */
package com.cytevik.customer.models.membership;

public class UserMembership {

    private String userMembershipId;

    public String getUserMembershipId() {
        return userMembershipId;
    }
}
