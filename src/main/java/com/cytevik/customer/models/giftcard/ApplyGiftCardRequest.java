/*
 * Request body for applying a gift card to an invoice, built through setters. Only the invoice id
 * can be read back.
 */
package com.cytevik.customer.models.giftcard;

public class ApplyGiftCardRequest {

    /**
     * Double fields default to 0.0, so an unset amount or tip reads as zero rather than null.
     */
    private double amount;
    private String cardNumber;
    private String invoiceId;
    private double tipAmount;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }
}
