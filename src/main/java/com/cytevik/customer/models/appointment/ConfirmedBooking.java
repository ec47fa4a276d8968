/*
 * One confirmed booking: the guest, the appointment group and that guest's list of booked
 * services.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class ConfirmedBooking {

    private List<AppointmentService> services;
    private String guestId;
    private String appointmentGroupId;

    public List<AppointmentService> getServices() {
        return services;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }
}
