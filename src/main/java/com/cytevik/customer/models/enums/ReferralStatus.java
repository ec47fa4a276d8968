/*
 * Referral states with integer codes from getValue: PROCESSING 0 and USED_BENIFIT 1.
 */
package com.cytevik.customer.models.enums;

public enum ReferralStatus {

    PROCESSING(0),
    USED_BENIFIT(1);
    private final int value;

    ReferralStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
