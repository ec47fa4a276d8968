/*
 * Reports whether the code was verified as a Boolean, which is null when absent, alongside an
 * Error.
 */
package com.cytevik.customer.models.otp;

import com.cytevik.customer.models.appointment.Error;

public class VerifyOtpResponse {

    private Error error;
    private Boolean verified;

    public Error getError() {
        return error;
    }

    public Boolean getVerified() {
        return verified;
    }
}
