/*
 * Request that completes a payment with amount, tip, gateway token and tokenID. It is set through
 * setters only and defines no getters.
 */
package com.cytevik.customer.models;

public class ProcessPaymentRequest {

    private double amount;
    private String gatewayToken;
    private double tipAmount;
    /**
     * Separate from gatewayToken. Each setter fills only its own field.
     */
    private String tokenID;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGatewayToken(String gatewayToken) {
        this.gatewayToken = gatewayToken;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
}
