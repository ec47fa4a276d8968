/*
 * Prerequisite combination types with codes from getValue: OR_CONDITION 0 and AND_CONDITION 1.
 */
package com.cytevik.customer.models.enums;

public enum PrereqType {

    OR_CONDITION(0),
    AND_CONDITION(1);
    private final int value;

    PrereqType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
