/*
 * Gives a centre's guest profile rules: SMS marketing visibility, marketing e-mail and SMS for new
 * guests, the other-gender option, whether minors may sign up, and the minor age.
 */
package com.cytevik.customer.models.setting;

public class GuestSetting {

    /**
     * Every field is a wrapper and stays null when the server omits it, including in the default
     * instance that GetCenterSettingResponse creates, so unboxing without a check throws
     * NullPointerException.
     */
    private Boolean enableVisibilityForSmsMarketingCommunication;
    private Boolean sendMarketingEmailToNewGuest;
    private Boolean sendMarketingSmsToNewGuest;
    private Boolean enableOtherGender;
    private Boolean allowMinorToCreateProfile;
    /** Below this age a guest counts as a minor. */
    private Integer minorAge;

    public Boolean getEnableVisibilityForSmsMarketingCommunication() {
        return enableVisibilityForSmsMarketingCommunication;
    }

    public Boolean getSendMarketingEmailToNewGuest() {
        return sendMarketingEmailToNewGuest;
    }

    public Boolean getSendMarketingSmsToNewGuest() {
        return sendMarketingSmsToNewGuest;
    }

    public Boolean getEnableOtherGender() {
        return enableOtherGender;
    }

    public Boolean getAllowMinorToCreateProfile() {
        return allowMinorToCreateProfile;
    }

    public Integer getMinorAge() {
        return minorAge;
    }
}
