/*
 * Holds an Error and a primitive success flag. The flag reads false whenever the value was absent.
 */
package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;

public class RemoveCreditCardOnFileResponse {

    private Error error;
    private boolean success;

    public Error getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }
}
