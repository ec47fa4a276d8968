/*
 * Request that names the invoice and the transaction whose payment is removed. Both ids are set
 * through setters, but only the invoice id can be read back.
 */
package com.cytevik.customer.models.membership;

public class RemovePaymentRequest {

    private String invoiceId;
    private String transactionId;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
