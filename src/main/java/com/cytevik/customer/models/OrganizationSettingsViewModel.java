/*
 * Read-only organisation settings: guest and membership settings, cancellation switches and texts,
 * appointment and cancellation labels, the centre-selection flag and general settings, all reached
 * through getters.
 */
package com.cytevik.customer.models;

public class OrganizationSettingsViewModel {

    /**
     * Has no initializer, so it stays null when not filled. This differs from the guest field of
     * OrganizationCatalogSettingsResponse, which starts as an empty GuestSetting.
     */
    private com.cytevik.customer.models.setting.GuestSetting guest;

    private com.cytevik.customer.models.setting.MembershipSettings membershipSettings;

    /**
     * The primitive flags default to false.
     */
    private boolean enableCancellationPolicy;

    private boolean enableAppointmentCancellation;

    private String cancellationPolicyText;

    private String cancelationLable;

    private String appointmentLable;

    /** Whether a multi-centre organisation makes the guest pick a centre before the home screen. */
    private boolean enableCenterSelectionUpfront;

    public boolean getEnableCenterSelectionUpfront() {
        return enableCenterSelectionUpfront;
    }

    /** The organisation's general settings (tips). */
    private General general;

    public General getGeneral() {
        return general;
    }



    /**
     * Returns fixed text with no field values, so logging an instance shows none of its settings.
     */
    @Override
    public String toString() {
        return "OrganizationSettingsViewModel{}";
    }

    public String getAppointmentLable() {
        return appointmentLable;
    }

    public String getCancelationLable() {
        return cancelationLable;
    }

    public String getCancellationPolicyText() {
        return cancellationPolicyText;
    }

    public boolean getEnableAppointmentCancellation() {
        return enableAppointmentCancellation;
    }

    public boolean isEnableCancellationPolicy() {
        return enableCancellationPolicy;
    }

    public com.cytevik.customer.models.setting.MembershipSettings getMembershipSettings() {
        return membershipSettings;
    }

    public com.cytevik.customer.models.setting.GuestSetting getGuest() {
        return guest;
    }
}
