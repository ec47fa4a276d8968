/*
 * Transaction types with integer codes from getValue: SALE 0 and CREATE_ACCOUNT 1.
 */
package com.cytevik.customer.models.enums;

public enum TransactionType {

    SALE(0),
    CREATE_ACCOUNT(1);
    private final int value;

    TransactionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
