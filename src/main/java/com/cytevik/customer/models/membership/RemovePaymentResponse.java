/*
 * Result of a payment removal: an Error, a flag saying whether the payment was removed, and an
 * Invoice.
 */
package com.cytevik.customer.models.membership;

import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.appointment.Invoice;

public class RemovePaymentResponse {

    private Error error;
    /**
     * This is a primitive, so a missing value reads as false rather than null.
     */
    private boolean paymentRemoved;
    private Invoice invoice;

    public Error getError() {
        return error;
    }

    public boolean isPaymentRemoved() {
        return paymentRemoved;
    }

    public Invoice getInvoice() {
        return invoice;
    }
}
