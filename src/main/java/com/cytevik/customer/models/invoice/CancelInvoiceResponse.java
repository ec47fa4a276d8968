/*
 * Read-only result of cancelling an invoice: an Error plus a cancelled flag that defaults to
 * false.
 */
package com.cytevik.customer.models.invoice;

import com.cytevik.customer.models.appointment.Error;

public class CancelInvoiceResponse {

    private Error error;
    private boolean cancelled;

    public Error getError() {
        return error;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
