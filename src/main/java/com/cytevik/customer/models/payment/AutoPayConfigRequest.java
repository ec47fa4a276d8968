/*
 * Request that configures auto-pay: whether it is enabled, the preferred payment account id, and a
 * default tip ratio. There is no no-argument constructor, so every instance starts from three
 * constructor values that setters can later replace.
 */
package com.cytevik.customer.models.payment;

public class AutoPayConfigRequest {

    private Double defaultTipRatio;
    private Boolean enableAutopay;
    private String preferedPaymentAccountId;

    /**
     * The arguments come in the order account id, tip ratio, enable flag, which differs from the
     * order the fields are declared in. Positional calls must therefore follow this signature, for
     * example (accountId, ratio, true).
     */
    public AutoPayConfigRequest(String preferedPaymentAccountId, Double defaultTipRatio, Boolean enableAutopay) {
        this.preferedPaymentAccountId = preferedPaymentAccountId;
        this.defaultTipRatio = defaultTipRatio;
        this.enableAutopay = enableAutopay;
    }

    public Double getDefaultTipRatio() {
        return defaultTipRatio;
    }

    public void setDefaultTipRatio(Double defaultTipRatio) {
        this.defaultTipRatio = defaultTipRatio;
    }

    public Boolean getEnableAutopay() {
        return enableAutopay;
    }

    public void setEnableAutopay(Boolean enableAutopay) {
        this.enableAutopay = enableAutopay;
    }

    public String getPreferedPaymentAccountId() {
        return preferedPaymentAccountId;
    }

    public void setPreferedPaymentAccountId(String preferedPaymentAccountId) {
        this.preferedPaymentAccountId = preferedPaymentAccountId;
    }
}
