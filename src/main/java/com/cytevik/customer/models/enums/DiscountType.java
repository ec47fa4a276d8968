/*
 * Single discount type, PERCENTAGE, with integer code 0 from getValue.
 */
package com.cytevik.customer.models.enums;

public enum DiscountType {

    PERCENTAGE(0);
    private final int value;

    DiscountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
