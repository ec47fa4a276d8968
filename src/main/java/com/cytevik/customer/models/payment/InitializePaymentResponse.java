/*
 * Result of starting a payment: a success flag, the transaction id, a hosted payment URL and an
 * Error. The boxed success flag is null if it was never filled.
 */
package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;

public class InitializePaymentResponse {

    private Error error;
    private String hostedPaymentURL;
    private Boolean success;
    private String transactionId;

    public Error getError() {
        return error;
    }

    public String getHostedPaymentURL() {
        return hostedPaymentURL;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
