package com.cytevik.customer.models.appointment;

import com.cytevik.customer.models.login.GuestEmployee;

/**
 * Collects a center id, a GuestEmployee and a flag through setters alone; there are no getters,
 * and the primitive flag defaults to false when never set.
 */
public class GuestUpdateReq {

    private String centerId;
    private GuestEmployee guest;
    private boolean ignoreGuestSetting;

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setGuest(GuestEmployee guest) {
        this.guest = guest;
    }

    public void setIgnoreGuestSetting(boolean ignoreGuestSetting) {
        this.ignoreGuestSetting = ignoreGuestSetting;
    }
}
