/*
 * Two source types with integer codes from getValue: client 0 and provider 1.
 */
package com.cytevik.customer.models.enums;

public enum AvsSourceType {

    client(0),
    provider(1);
    private final int value;

    AvsSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
