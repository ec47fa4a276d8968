package com.cytevik.customer.models.enums;

public enum RedemptionMode {

    GiftCard(0);
    private final int value;

    RedemptionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
