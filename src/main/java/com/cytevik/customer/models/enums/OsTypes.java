/*
 * Single OS type, ANDROID, with integer code 0 from getValue.
 */
package com.cytevik.customer.models.enums;

public enum OsTypes {

    ANDROID(0);
    private final int value;

    OsTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
