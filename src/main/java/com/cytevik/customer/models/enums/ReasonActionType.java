/*
 * Single reason action type, Cancel, with integer code 0 from getValue.
 */
package com.cytevik.customer.models.enums;

public enum ReasonActionType {

    Cancel(0);
    private final int value;

    ReasonActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
