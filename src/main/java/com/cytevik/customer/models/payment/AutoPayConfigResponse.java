package com.cytevik.customer.models.payment;

import com.cytevik.customer.models.appointment.Error;

public class AutoPayConfigResponse {

    private Error error;
    private Boolean success;
    private String childFragmentManager;

    public Error getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getChildFragmentManager() {
        return childFragmentManager;
    }
}
