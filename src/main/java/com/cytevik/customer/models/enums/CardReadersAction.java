/*
 * Single card reader action, Payment, with integer code 0 from getValue.
 */
package com.cytevik.customer.models.enums;

public enum CardReadersAction {

    Payment(0);
    private final int value;

    CardReadersAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
