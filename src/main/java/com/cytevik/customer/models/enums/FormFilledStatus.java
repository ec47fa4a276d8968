/*
 * Form completion states with integer codes from getValue: SAVED 0 and SUBMITTED 1.
 */
package com.cytevik.customer.models.enums;

public enum FormFilledStatus {

    SAVED(0),
    SUBMITTED(1);
    private final int value;

    FormFilledStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
