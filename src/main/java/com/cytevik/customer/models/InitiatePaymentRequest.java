/*
 * Request that starts a payment, holding amount, tip, guest id and invoice id. It is written
 * through setters only and defines no getters.
 */
package com.cytevik.customer.models;

public class InitiatePaymentRequest {

    private double amount;
    private String guestId;
    private String invoiceId;
    /**
     * Held separately from amount, and nothing here adds the two together.
     */
    private double tipAmount;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }
}
