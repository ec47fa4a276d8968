/*
 * Checkout request naming an appointment group and an invoice. Its two fields can be set but not
 * read back.
 */
package com.cytevik.customer.models.appointment;

public class CheckoutRequestModel {

    private String appointmentGroupId;
    private String invoiceId;

    public void setAppointmentGroupId(String appointmentGroupId) {
        this.appointmentGroupId = appointmentGroupId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
}
