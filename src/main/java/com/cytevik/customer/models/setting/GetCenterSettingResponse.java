/*
 * Answer of getCenterSettings and getBookingDetails: the centre's settings, guest rules,
 * appointment label and unit system, or an error.
 */
package com.cytevik.customer.models.setting;

import com.cytevik.customer.models.appointment.Error;

public class GetCenterSettingResponse {

    /**
     * A primitive, so a missing key reads as false.
     */
    private boolean enableImperialSystem;

    private String appointmentLable;

    private CenterSettings settings;
    private Error error;
    /** The centre's rules for guest profiles (other gender, minors, marketing consents). */
    private GuestSetting guest = new GuestSetting();

    public CenterSettings getSettings() {
        return settings;
    }

    public Error getError() {
        return error;
    }

    /**
     * The field starts as an empty GuestSetting, so when Gson builds this object with its
     * no-argument constructor, a reply without a guest key still yields an object whose getters
     * return null.
     */
    public GuestSetting getGuest() {
        return guest;
    }

    public String getAppointmentLable() {
        return appointmentLable;
    }

    public boolean getEnableImperialSystem() {
        return enableImperialSystem;
    }
}
