/*
 * Request carrying the guest's choices for self-check-in, self-pay and acceptance of terms. The
 * constructor sets them and setters can change them.
 */
package com.cytevik.customer.models;

public class GuestUpdateConfigurationDetailsRequest {

    private Boolean enableSelfCheckIn;
    private Boolean enableSelfPay;
    private Boolean acceptedTandC;

    /**
     * The parameters run acceptedTandC, then self-check-in, then self-pay, which is not the field
     * order. All three are Boolean, so passing the arguments in the wrong order silently swaps the
     * flags.
     */
    public GuestUpdateConfigurationDetailsRequest(Boolean acceptedTandC, Boolean enableSelfCheckIn, Boolean enableSelfPay) {
        this.acceptedTandC = acceptedTandC;
        this.enableSelfCheckIn = enableSelfCheckIn;
        this.enableSelfPay = enableSelfPay;
    }

    public Boolean getEnableSelfCheckIn() {
        return enableSelfCheckIn;
    }

    public void setEnableSelfCheckIn(Boolean enableSelfCheckIn) {
        this.enableSelfCheckIn = enableSelfCheckIn;
    }

    public Boolean getEnableSelfPay() {
        return enableSelfPay;
    }

    public void setEnableSelfPay(Boolean enableSelfPay) {
        this.enableSelfPay = enableSelfPay;
    }

    public Boolean getAcceptedTandC() {
        return acceptedTandC;
    }

    public void setAcceptedTandC(Boolean acceptedTandC) {
        this.acceptedTandC = acceptedTandC;
    }
}
