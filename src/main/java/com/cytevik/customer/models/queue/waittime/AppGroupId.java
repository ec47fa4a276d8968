/*
 * Read-only entry of ServiceWaitTime.appGroupIds giving one appointment group's progress flags,
 * status and invoice id.
 */
package com.cytevik.customer.models.queue.waittime;

public class AppGroupId {

    /**
     * The three Boolean flags are null when the JSON omits them, so check for null before
     * unboxing.
     */
    private Boolean isCompleted;
    /**
     * A primitive int, so a missing status reads as 0 rather than null.
     */
    private int appointmentGroupStatus;
    private String appointmentGroupId;
    private Boolean isStarted;
    private Boolean isPricePaid;
    private String invoiceId;

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public int getAppointmentGroupStatus() {
        return appointmentGroupStatus;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public Boolean getIsStarted() {
        return isStarted;
    }

    public Boolean getIsPricePaid() {
        return isPricePaid;
    }

    public String getInvoiceId() {
        return invoiceId;
    }
}
