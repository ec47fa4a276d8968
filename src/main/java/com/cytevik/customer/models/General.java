/*
 * Read-only holder of organisation-wide settings for self-pay, self-check-in, tips, mandatory
 * comments and auto-pay terms, exposed only through getters.
 */
package com.cytevik.customer.models;

public class General {

    /**
     * Boxed, so it can be null when no value was given, and unboxing it to boolean would then
     * throw. The primitive flags below default to false instead.
     */
    private Boolean enableSelfPay;
    private String selfPayDescriptions;
    private boolean commentMandatory;
    private boolean tipsEnabledForOrganisation;
    private Integer allowSelfCheckinBefore;
    private String autoPayTermsAndConditions;

    public Integer getAllowSelfCheckinBefore() {
        return allowSelfCheckinBefore;
    }

    public Boolean getEnableSelfPay() {
        return enableSelfPay;
    }

    public String getSelfPayDescriptions() {
        return selfPayDescriptions;
    }

    public boolean isTipsEnabledForOrganisation() {
        return tipsEnabledForOrganisation;
    }

    public String getAutoPayTermsAndConditions() {
        return autoPayTermsAndConditions;
    }

    public boolean isCommentMandatory() {
        return commentMandatory;
    }
}
