/*
 * Auto-pay outcomes with integer codes from getValue: AUTHSUCCESS 0, CAPTUREFAILED 1,
 * CAPTURESUCCESS 2.
 */
package com.cytevik.customer.models.enums;

public enum AutoPayStatus {

    AUTHSUCCESS(0),
    CAPTUREFAILED(1),
    CAPTURESUCCESS(2);
    private final int value;

    AutoPayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
