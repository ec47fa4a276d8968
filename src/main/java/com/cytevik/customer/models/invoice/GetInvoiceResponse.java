/*
 * Read-only invoice lookup result that can hold a single Invoice, a GroupInvoice of several
 * invoices, or an Error. Any of them may be unset, so callers need to null-check each one.
 */
package com.cytevik.customer.models.invoice;

import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.appointment.Invoice;

public class GetInvoiceResponse {

    private GroupInvoice groupInvoice;
    private Error error;
    private Invoice invoice;

    public GroupInvoice getGroupInvoice() {
        return groupInvoice;
    }

    public Error getError() {
        return error;
    }

    public Invoice getInvoice() {
        return invoice;
    }
}
