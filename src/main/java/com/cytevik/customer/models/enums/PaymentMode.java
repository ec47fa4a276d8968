/*
 * Payment modes with integer codes from getValue: MEMBERSHIP 0, CREDITCARD 1, GIFTCARD 2.
 */
package com.cytevik.customer.models.enums;

public enum PaymentMode {

    MEMBERSHIP(0),
    CREDITCARD(1),
    GIFTCARD(2);
    private final int value;

    PaymentMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
