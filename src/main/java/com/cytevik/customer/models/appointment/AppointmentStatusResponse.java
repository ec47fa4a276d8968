/*
 * Result of setting an appointment's status: an error object, a flag telling whether the status
 * was set, and a status code. All three are read-only and may be null.
 */
package com.cytevik.customer.models.appointment;

public class AppointmentStatusResponse {

    private Error error;
    private Boolean isAppointmentStatusSet;
    private Integer status;

    public Error getError() {
        return error;
    }

    public Boolean getIsAppointmentStatusSet() {
        return isAppointmentStatusSet;
    }

    public Integer getStatus() {
        return status;
    }
}
