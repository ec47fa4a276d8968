/*
 * A centre's settings inside GetCenterSettingResponse: three auto-pay flags, whether auto-pay is
 * enabled at the centre, the environmental fee, the cancellation policy text and the custom
 * sign-in form setting.
 */
package com.cytevik.customer.models.setting;

public class CenterSettings {

    /**
     * The three Boolean auto-pay flags are null when absent, while autoPayEnabledAtCenter is a
     * primitive and reads false.
     */
    private Boolean autoPayMandatory;

    private Boolean autoPayReleaseDisabled;

    private Boolean autoPayPreAuthorization;

    private EnvironmentalFee environmentalFee;
    private boolean autoPayEnabledAtCenter;
    private String cancellationPolicy;
    /**
     * Held as a String, so callers compare its text instead of unboxing a Boolean.
     */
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

    public Boolean getAutoPayPreAuthorization() {
        return autoPayPreAuthorization;
    }

    public Boolean getAutoPayReleaseDisabled() {
        return autoPayReleaseDisabled;
    }

    public Boolean getAutoPayMandatory() {
        return autoPayMandatory;
    }
}
