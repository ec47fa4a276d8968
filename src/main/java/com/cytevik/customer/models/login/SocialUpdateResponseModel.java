/*
 * Read-only result of updating social login details: an Error and a boxed success flag that may be
 * null.
 */
package com.cytevik.customer.models.login;

import com.cytevik.customer.models.appointment.Error;

public class SocialUpdateResponseModel {

    private Error error;
    private Boolean success;

    public Error getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }
}
