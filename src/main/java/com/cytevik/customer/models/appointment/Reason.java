/*
 * Pairs a reason name with a numeric key; reasonpk is a primitive int, so it reads 0 when never
 * set.
 */
package com.cytevik.customer.models.appointment;

public class Reason {

    private String name;
    private int reasonpk;

    public String getName() {
        return name;
    }

    public int getReasonpk() {
        return reasonpk;
    }
}
