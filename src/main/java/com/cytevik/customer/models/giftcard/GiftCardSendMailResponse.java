/*
 * Read-only result of sending a gift card mail, with the Invoice and a success flag.
 */
package com.cytevik.customer.models.giftcard;

import com.cytevik.customer.models.appointment.Invoice;

public class GiftCardSendMailResponse {

    private Invoice invoice;
    /**
     * Boxed Boolean, so it may be null as well as true or false.
     */
    private Boolean mailSentSuccess;

    public Invoice getInvoice() {
        return invoice;
    }

    public Boolean getMailSentSuccess() {
        return mailSentSuccess;
    }
}
