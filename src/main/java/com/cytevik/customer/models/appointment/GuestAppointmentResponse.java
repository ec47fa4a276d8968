/*
 * Holds a list of appointment groups and an Error; the class is not parcelable, and only the group
 * list can be replaced after construction.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class GuestAppointmentResponse {

    private List<AppointmentGroupWebstore> appointmentGroups;
    private Error error;

    public List<AppointmentGroupWebstore> getAppointmentGroups() {
        return appointmentGroups;
    }

    public void setAppointmentGroups(List<AppointmentGroupWebstore> appointmentGroups) {
        this.appointmentGroups = appointmentGroups;
    }

    public Error getError() {
        return error;
    }
}
