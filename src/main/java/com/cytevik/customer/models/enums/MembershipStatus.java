package com.cytevik.customer.models.enums;

public enum MembershipStatus {

    Active(0),
    Suspended(1);
    private final int value;

    MembershipStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a membership status code to its constant; an unknown code throws
     * IllegalArgumentException.
     */
    public static MembershipStatus getStatus(Integer value) {
        for (MembershipStatus status : values()) {
            if (value != null && status.value == value) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown membership status: " + value);
    }
}
