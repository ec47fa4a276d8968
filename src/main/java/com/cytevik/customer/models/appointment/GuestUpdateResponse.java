/*
 * Reports an update outcome as a nullable success flag plus an optional Error.
 */
package com.cytevik.customer.models.appointment;

public class GuestUpdateResponse {

    private Error error;
    private Boolean success;

    public Error getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }
}
