/*
 * Catalogue settings response that exposes general settings and guest-profile settings.
 */
package com.cytevik.customer.models;

public class OrganizationCatalogSettingsResponse {

    private General general;
    /** Guest-profile rules (other gender, minors); empty when the server sends none. */
    private com.cytevik.customer.models.setting.GuestSetting guest = new com.cytevik.customer.models.setting.GuestSetting();

    public General getGeneral() {
        return general;
    }

    public com.cytevik.customer.models.setting.GuestSetting getGuest() {
        return guest;
    }

    /**
     * Prints only general, not guest. General has no toString override, so it shows as the default
     * class name and hash code.
     */
    @Override
    public String toString() {
        return "OrganizationCatalogSettingsResponse{" +
                "general=" + general +
                '}';
    }
}
