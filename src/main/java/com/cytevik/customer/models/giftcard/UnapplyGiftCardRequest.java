/*
 * Request body naming, by invoice id only, the invoice whose gift card is to be unapplied.
 */
package com.cytevik.customer.models.giftcard;

public class UnapplyGiftCardRequest {

    private String invoiceId;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
}
