package com.cytevik.customer.models.payment;

public class AutoPayGetResponse {

    private String preferedPaymentAccount;
    private Boolean isAutopayEnabled;
    private Double defaultTipRatio;

    public String getPreferedPaymentAccount() {
        return preferedPaymentAccount;
    }

    public void setPreferedPaymentAccount(String preferedPaymentAccount) {
        this.preferedPaymentAccount = preferedPaymentAccount;
    }

    public Boolean getIsAutopayEnabled() {
        return isAutopayEnabled;
    }

    public Double getDefaultTipRatio() {
        return defaultTipRatio;
    }
}
