/*
 * Reports an email check as a primitive success flag, false by default, plus an optional Error.
 */
package com.cytevik.customer.models.appointment;

public class IsValidEmailResponse {

    private boolean success;
    private Error error;

    public boolean isSuccess() {
        return success;
    }

    public Error getError() {
        return error;
    }
}
