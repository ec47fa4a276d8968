package com.cytevik.customer.models.setting;

public class CenterSettings {

    private EnvironmentalFee environmentalFee;
    private boolean autoPayEnabledAtCenter;
    private String cancellationPolicy;
    private String customSignInFormEnabled;

    public EnvironmentalFee getEnvironmentalFee() {
        return environmentalFee;
    }

    public boolean isAutoPayEnabledAtCenter() {
        return autoPayEnabledAtCenter;
    }

    public String getCancellationPolicy() {
        return cancellationPolicy;
    }

    public String getCustomSignInFormEnabled() {
        return customSignInFormEnabled;
    }
}
