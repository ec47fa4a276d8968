/*
 * Gender coding distinct from Gender: here SPECIFIC is 0, ANY 1, FEMALE 2 and MALE 3, so MALE is 3
 * here but 1 in Gender.
 */
package com.cytevik.customer.models.enums;

public enum GenderAnotherDeprecated {

    SPECIFIC(0),
    ANY(1),
    FEMALE(2),
    MALE(3);
    private final int value;

    GenderAnotherDeprecated(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
