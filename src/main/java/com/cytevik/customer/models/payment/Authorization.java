/*
 * One authorization, made of an invoice id and its auto-pay amount due as a Double that may be
 * null.
 */
package com.cytevik.customer.models.payment;

public class Authorization {

    private Double autoPayDue;
    private String invoiceId;

    public Double getAutoPayDue() {
        return autoPayDue;
    }

    public String getInvoiceId() {
        return invoiceId;
    }
}
