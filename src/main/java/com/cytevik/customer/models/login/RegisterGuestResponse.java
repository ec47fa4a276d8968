package com.cytevik.customer.models.login;

import com.cytevik.customer.models.appointment.Error;

public class RegisterGuestResponse {

    private Error error;
    private GuestEmployee guest;
    private Boolean actualUserName;
    private Boolean success;

    public Error getError() {
        return error;
    }

    public GuestEmployee getGuest() {
        return guest;
    }

    public Boolean getActualUserName() {
        return actualUserName;
    }

    public Boolean getSuccess() {
        return success;
    }
}
