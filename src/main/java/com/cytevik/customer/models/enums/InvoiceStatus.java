package com.cytevik.customer.models.enums;

public enum InvoiceStatus {

    CLOSED(0);
    private final int value;

    InvoiceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
