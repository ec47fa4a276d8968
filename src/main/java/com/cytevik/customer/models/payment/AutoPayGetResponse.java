/*
 * Current auto-pay settings: the preferred account, an enabled flag and a default tip ratio, plus
 * an Error. Only the preferred account has a setter.
 */
package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;

public class AutoPayGetResponse {

    private String preferedPaymentAccount;
    private boolean isAutopayEnabled;
    private Double defaultTipRatio;
    private Error error;

    public Error getError() {
        return error;
    }

    public String getPreferedPaymentAccount() {
        return preferedPaymentAccount;
    }

    public void setPreferedPaymentAccount(String preferedPaymentAccount) {
        this.preferedPaymentAccount = preferedPaymentAccount;
    }

    /**
     * Boxes the primitive field, so this never returns null and reads false when the value was
     * never set.
     */
    public Boolean getIsAutopayEnabled() {
        return isAutopayEnabled;
    }

    public Double getDefaultTipRatio() {
        return defaultTipRatio;
    }
}
