/*
 * Cancellation request with a reason id, free-text comments and a group-invoice flag, all set
 * through setters.
 */
package com.cytevik.customer.models.appointment;

public class AppointmentCancelRequest {

    private String comments;
    private boolean groupInvoice;
    /**
     * Primitive, so it is 0 when never set.
     */
    private int reasonId;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setGroupInvoice(boolean groupInvoice) {
        this.groupInvoice = groupInvoice;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }
}
