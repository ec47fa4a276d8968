/*
 * Single reason object type, Appointment, with integer code 0 from getValue.
 */
package com.cytevik.customer.models.enums;

public enum ReasonObjectType {

    Appointment(0);
    private final int value;

    ReasonObjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
