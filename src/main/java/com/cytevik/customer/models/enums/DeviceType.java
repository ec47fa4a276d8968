/*
 * Single device type, PHONE, with integer code 0 from getValue.
 */
package com.cytevik.customer.models.enums;

public enum DeviceType {

    PHONE(0);
    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
