/*
 * Appointment progress stages, each with a fixed integer code from getValue: COMPLETED 0,
 * NOT_STARTED 1, STARTED 2.
 */
package com.cytevik.customer.models.enums;

public enum AppointmentProgress {

    COMPLETED(0),
    NOT_STARTED(1),
    STARTED(2);
    private final int value;

    AppointmentProgress(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
