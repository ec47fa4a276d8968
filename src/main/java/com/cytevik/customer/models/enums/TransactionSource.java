/*
 * Single transaction source, MOBILE, with integer code 0 from getValue.
 */
package com.cytevik.customer.models.enums;

public enum TransactionSource {

    MOBILE(0);
    private final int value;

    TransactionSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
