/*
 * Referral reward types with integer codes from getValue: DISCOUNTS 0 and GIFTCARD 1.
 */
package com.cytevik.customer.models.enums;

public enum ReferralType {

    DISCOUNTS(0),
    GIFTCARD(1);
    private final int value;

    ReferralType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
