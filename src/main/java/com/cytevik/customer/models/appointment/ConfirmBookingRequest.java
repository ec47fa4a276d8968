/*
 * Request that confirms a reservation at a center with a list of slot bookings. The fields can
 * only be set.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class ConfirmBookingRequest {

    private String reservationId;
    private String centerId;
    private List<SlotBooking> slotBookings;

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setSlotBookings(List<SlotBooking> slotBookings) {
        this.slotBookings = slotBookings;
    }
}
