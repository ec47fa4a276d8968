/*
 * Read-only result of registering a guest. It holds the returned GuestEmployee, the actual user
 * name, an Error and a boxed success flag that may be null.
 */
package com.cytevik.customer.models.login;

import com.cytevik.customer.models.appointment.Error;

public class RegisterGuestResponse {

    private Error error;
    private GuestEmployee guest;
    private String actualUserName;
    private Boolean success;

    public Error getError() {
        return error;
    }

    public GuestEmployee getGuest() {
        return guest;
    }

    public String getActualUserName() {
        return actualUserName;
    }

    public Boolean getSuccess() {
        return success;
    }
}
