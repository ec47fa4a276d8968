/*
 * Reply to a saved-card payment, carrying an Error and an Invoice from the appointment package.
 * Either getter may return null.
 */
package com.cytevik.customer.models;

import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.appointment.Invoice;

public class PaymentSavedCardResponse {

    private Error error;
    private Invoice invoice;

    public Error getError() {
        return error;
    }

    public Invoice getInvoice() {
        return invoice;
    }
}
