/*
 * Result of confirming a booking: the confirmed bookings and a flag telling whether confirmation
 * happened. Both may be null.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class ConfirmBookingResponse {

    private List<ConfirmedBooking> confirmedBookings;
    private Boolean isConfirmed;

    public List<ConfirmedBooking> getConfirmedBookings() {
        return confirmedBookings;
    }

    public Boolean getIsConfirmed() {
        return isConfirmed;
    }
}
