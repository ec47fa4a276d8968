/*
 * Result of cancelling an appointment: an error object and a status code, both read-only.
 */
package com.cytevik.customer.models.appointment;

public class CancelAppointmentResponse {

    private Error error;
    private Integer status;

    public Error getError() {
        return error;
    }

    public Integer getStatus() {
        return status;
    }
}
