/*
 * Collects the details for a slot reservation: the center, the center time, the booking source,
 * the slot bookings and several switches. It is filled through setters and, unlike
 * ReserveSlotResponse, is not Parcelable. The primitive boolean switches default to false, so any
 * switch that is not set holds false rather than being absent. bookingSource is boxed and stays
 * null until set.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class ReserveSlotRequest {

    /**
     * The only field with a getter, so other code can read the group id back after setting it.
     */
    private String appointmentGroupId;

    private boolean allowBookingAtDifferentTimesForDifferentGuests;
    private Integer bookingSource;
    private String centerId;
    private String centerTime;
    private boolean createInvoice;
    private boolean kioskMode;
    private List<SlotBooking> slotBookings;

    public void setAllowBookingAtDifferentTimesForDifferentGuests(boolean allowBookingAtDifferentTimesForDifferentGuests) {
        this.allowBookingAtDifferentTimesForDifferentGuests = allowBookingAtDifferentTimesForDifferentGuests;
    }

    public void setBookingSource(Integer bookingSource) {
        this.bookingSource = bookingSource;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setCenterTime(String centerTime) {
        this.centerTime = centerTime;
    }

    public void setCreateInvoice(boolean createInvoice) {
        this.createInvoice = createInvoice;
    }

    public void setKioskMode(boolean kioskMode) {
        this.kioskMode = kioskMode;
    }

    public void setSlotBookings(List<SlotBooking> slotBookings) {
        this.slotBookings = slotBookings;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public void setAppointmentGroupId(String appointmentGroupId) {
        this.appointmentGroupId = appointmentGroupId;
    }
}
