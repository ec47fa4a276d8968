/*
 * Read-only password reset answer: success flag, error, the actual user name, the user id and a
 * verification id.
 */
package com.cytevik.customer.models;

import com.cytevik.customer.models.appointment.Error;

public class ForgetPasswordResponseModel {

    private Error error;
    private String actualUserName;
    /**
     * Boxed Boolean, so an absent value stays null, and unboxing it would throw.
     */
    private Boolean success;
    private String userId;
    private String verificationId;

    public Error getError() {
        return error;
    }

    public String getActualUserName() {
        return actualUserName;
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
}
