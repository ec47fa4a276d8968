package com.cytevik.customer.models.membership;

import java.util.List;

public class GetUserMembershipResponse {

    private List<UserMembership> userMemberships;

    public List<UserMembership> getUserMemberships() {
        return userMemberships;
    }
}
