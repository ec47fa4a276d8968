package com.cytevik.customer.models.setting;

import com.cytevik.customer.models.appointment.Error;

public class GetCenterSettingResponse {

    private CenterSettings settings;
    private Error error;

    public CenterSettings getSettings() {
        return settings;
    }

    public Error getError() {
        return error;
    }
}
