package com.cytevik.customer.models.setting;

/** The organisation's membership settings: whether memberships are sold and applied at checkout. */
public class MembershipSettings {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
