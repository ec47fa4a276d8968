/*
 * Appointment request filters with integer codes from getValue: UPCOMING 0, PAST 1, ALL 2.
 */
package com.cytevik.customer.models.enums;

public enum UserApptRequestType {

    UPCOMING(0),
    PAST(1),
    ALL(2);
    private final int value;

    UserApptRequestType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
