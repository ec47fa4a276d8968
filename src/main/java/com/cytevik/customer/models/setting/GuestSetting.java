package com.cytevik.customer.models.setting;

public class GuestSetting {

    private Boolean enableVisibilityForSmsMarketingCommunication;
    private Boolean sendMarketingEmailToNewGuest;
    private Boolean sendMarketingSmsToNewGuest;

    public Boolean getEnableVisibilityForSmsMarketingCommunication() {
        return enableVisibilityForSmsMarketingCommunication;
    }

    public Boolean getSendMarketingEmailToNewGuest() {
        return sendMarketingEmailToNewGuest;
    }

    public Boolean getSendMarketingSmsToNewGuest() {
        return sendMarketingSmsToNewGuest;
    }
}
