/*
 * Reply to a payment start that exposes only its tokenID.
 */
package com.cytevik.customer.models;

public class InitiatePaymentResponse {

    private String tokenID;

    public String getTokenID() {
        return tokenID;
    }
}
