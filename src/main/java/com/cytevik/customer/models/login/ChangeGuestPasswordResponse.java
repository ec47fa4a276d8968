/*
 * Read-only result of a password change: the username, an Error and a success flag.
 */
package com.cytevik.customer.models.login;

import com.cytevik.customer.models.appointment.Error;

public class ChangeGuestPasswordResponse {

    private String username;
    private Error error;
    /**
     * Primitive boolean, so a missing value reads as false.
     */
    private boolean success;

    public String getUsername() {
        return username;
    }

    public Error getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }
}
