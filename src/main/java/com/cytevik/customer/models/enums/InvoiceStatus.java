/*
 * Single invoice status, CLOSED, whose code is 2 although its ordinal is 0, so getValue rather
 * than ordinal gives the code.
 */
package com.cytevik.customer.models.enums;

public enum InvoiceStatus {

    CLOSED(2);
    private final int value;

    InvoiceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
