/*
 * Read-only counterpart of ApplyGiftCardResponse for unapplying: an Invoice, a GiftCardError and
 * an unapplied flag.
 */
package com.cytevik.customer.models.giftcard;

import com.cytevik.customer.models.appointment.Invoice;

public class UnapplyGiftCardResponse {

    private GiftCardError error;
    private Invoice invoice;
    /**
     * Primitive boolean, so a missing value reads as false.
     */
    private boolean giftCardUnapplied;

    public GiftCardError getError() {
        return error;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public boolean isGiftCardUnapplied() {
        return giftCardUnapplied;
    }
}
