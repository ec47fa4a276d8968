/*
 * Gender options with integer codes from getValue: ANY 0, MALE 1, FEMALE 2, THIRDGENDER 3.
 */
package com.cytevik.customer.models.enums;

public enum Gender {

    ANY(0),
    MALE(1),
    FEMALE(2),
    THIRDGENDER(3);
    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
