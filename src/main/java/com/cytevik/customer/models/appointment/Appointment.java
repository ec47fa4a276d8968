/*
 * Mutable booking body with the group id, the list of booked AppointmentService entries, the
 * centre and the guest, each with a setter and a getter. Unlike the other appointment classes
 * here, it does not implement Parcelable.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class Appointment {

    private String appointmentGroupId;
    private List<AppointmentService> appointmentServices;
    private AppointmentCenter center;
    private Guest guest;

    public void setAppointmentGroupId(String appointmentGroupId) {
        this.appointmentGroupId = appointmentGroupId;
    }

    /**
     * Stores the caller's list itself, so changes the caller makes afterwards show through
     * getAppointmentServices.
     */
    public void setAppointmentServices(List<AppointmentService> appointmentServices) {
        this.appointmentServices = appointmentServices;
    }

    public void setCenter(AppointmentCenter center) {
        this.center = center;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public Guest getGuest() {
        return guest;
    }

    public AppointmentCenter getCenter() {
        return center;
    }

    public List<AppointmentService> getAppointmentServices() {
        return appointmentServices;
    }
}
