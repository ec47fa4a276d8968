/*
 * Request to apply a campaign code to an invoice at a centre. Values go in through setters, and
 * only the invoice id can be read back.
 */
package com.cytevik.customer.models.membership;

public class ApplyCampaignRequest {

    private String centerId;
    private String code;
    private String invoiceId;

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
}
