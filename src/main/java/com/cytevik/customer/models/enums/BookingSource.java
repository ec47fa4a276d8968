/*
 * Single booking source, KIOSK_CMA, whose getValue code is 0.
 */
package com.cytevik.customer.models.enums;

public enum BookingSource {

    KIOSK_CMA(0);
    private final int value;

    BookingSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
