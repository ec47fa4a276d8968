package com.cytevik.customer.models.setting;

import com.cytevik.customer.models.appointment.Error;

public class InvoiceSettingResponse {

    private Error error;

    public Error getError() {
        return error;
    }
}
