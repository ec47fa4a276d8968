/*
 * Returns the verification id produced by sending a code, together with an Error.
 */
package com.cytevik.customer.models.otp;

import com.cytevik.customer.models.appointment.Error;

public class SendOtpResponse {

    private Error error;
    private String verificationId;

    public Error getError() {
        return error;
    }

    public String getVerificationId() {
        return verificationId;
    }
}
