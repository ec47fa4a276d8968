/*
 * Guest identity keys with integer codes from getValue: EMAIL 0 and MOBILE 1.
 */
package com.cytevik.customer.models.enums;

public enum GuestUniqness {

    EMAIL(0),
    MOBILE(1);
    private final int value;

    GuestUniqness(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
