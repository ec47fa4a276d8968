/*
 * Redemption modes with integer codes from getValue: GiftCard 0, Membership 1, LoyaltyPoints 2.
 */
package com.cytevik.customer.models.enums;

public enum RedemptionMode {

    GiftCard(0),
    Membership(1),
    LoyaltyPoints(2);
    private final int value;

    RedemptionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
