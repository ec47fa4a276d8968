/*
 * Read-only wrapper grouping several Invoice objects in one list, null until populated.
 */
package com.cytevik.customer.models.invoice;

import com.cytevik.customer.models.appointment.Invoice;
import java.util.List;

public class GroupInvoice {

    private List<Invoice> invoices;

    public List<Invoice> getInvoices() {
        return invoices;
    }
}
