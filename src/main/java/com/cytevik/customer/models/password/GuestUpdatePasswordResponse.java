/*
 * Holds an Error and a primitive success flag. The flag reads false whenever it was never set.
 */
package com.cytevik.customer.models.password;

import com.cytevik.customer.models.appointment.Error;

public class GuestUpdatePasswordResponse {

    private Error error;
    private boolean success;

    public Error getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }
}
