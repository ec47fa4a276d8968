/*
 * Result of saving auto-pay settings: a Boolean success flag, which is null when absent, and an
 * Error.
 */
package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;

public class AutoPayConfigResponse {

    private Error error;
    private Boolean success;

    public Error getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }
}
