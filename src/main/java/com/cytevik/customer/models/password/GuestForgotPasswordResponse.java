/*
 * Result of a password-reset request: a success flag, the matched user id, a verification id, a
 * user count and an Error.
 */
package com.cytevik.customer.models.password;

import com.cytevik.customer.models.appointment.Error;

public class GuestForgotPasswordResponse {

    private Error error;
    private Boolean success;
    private String userId;
    private String verificationId;
    /**
     * This is typed as a String rather than a number, so any numeric use needs parsing first.
     */
    private String userCount;

    public Error getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public String getVerificationId() {
        return verificationId;
    }

    public String getUserCount() {
        return userCount;
    }
}
