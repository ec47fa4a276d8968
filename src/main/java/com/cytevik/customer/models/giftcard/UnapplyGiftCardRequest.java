package com.cytevik.customer.models.giftcard;

public class UnapplyGiftCardRequest {

    private String invoiceId;

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
}
