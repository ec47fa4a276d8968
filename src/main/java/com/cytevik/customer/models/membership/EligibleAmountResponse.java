/*
 * Read-only answer giving the eligible amount, with its product and service parts, and an
 * ErrorModel.
 */
package com.cytevik.customer.models.membership;

import com.cytevik.customer.models.login.ErrorModel;

public class EligibleAmountResponse {

    private ErrorModel error;
    /**
     * All three amounts are boxed Doubles, so any may be null, and unboxing one into a double
     * throws NullPointerException.
     */
    private Double amount;
    private Double productAmount;
    private Double serviceAmount;

    public ErrorModel getError() {
        return error;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getProductAmount() {
        return productAmount;
    }

    public Double getServiceAmount() {
        return serviceAmount;
    }
}
