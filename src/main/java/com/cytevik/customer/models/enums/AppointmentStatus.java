/*
 * Appointment statuses mapped to fixed integer codes via getValue, running from CHECKIN 0 through
 * NEW, CLOSED, SELF_PAY and CANCELLED to STARTED 5.
 */
package com.cytevik.customer.models.enums;

public enum AppointmentStatus {

    CHECKIN(0),
    NEW(1),
    CLOSED(2),
    SELF_PAY(3),
    CANCELLED(4),
    STARTED(5);
    private final int value;

    AppointmentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
