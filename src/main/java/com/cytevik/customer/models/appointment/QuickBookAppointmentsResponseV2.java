/*
 * Wraps the list of quick-book bookings returned in one response; the list is null until something
 * sets it.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class QuickBookAppointmentsResponseV2 {

    private List<QBApptBooking> qbAppointments;

    public List<QBApptBooking> getQbAppointments() {
        return qbAppointments;
    }
}
