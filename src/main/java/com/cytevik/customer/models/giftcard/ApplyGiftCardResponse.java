/*
 * Result of applying a gift card: the Invoice, a GiftCardError and an applied flag.
 */
package com.cytevik.customer.models.giftcard;

import com.cytevik.customer.models.appointment.Invoice;

public class ApplyGiftCardResponse {

    private Invoice invoice;
    private GiftCardError error;
    /**
     * Primitive boolean, so an absent value reads as false, the same as an explicit false.
     */
    private boolean giftCardApplied;

    public Invoice getInvoice() {
        return invoice;
    }

    public GiftCardError getError() {
        return error;
    }

    public boolean isGiftCardApplied() {
        return giftCardApplied;
    }
}
