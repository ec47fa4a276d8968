package com.cytevik.customer.models;

public class General {

    private Boolean enableSelfPay;
    private String selfPayDescriptions;
    private boolean commentMandatory;

    public Boolean getEnableSelfPay() {
        return enableSelfPay;
    }

    public String getSelfPayDescriptions() {
        return selfPayDescriptions;
    }

    public boolean isCommentMandatory() {
        return commentMandatory;
    }
}
