/*
 * Answer of getInvoiceSettings: a centre's InvoiceSettings, or error when the server reports one;
 * either may be null.
 */
package com.cytevik.customer.models.setting;

import com.cytevik.customer.models.appointment.Error;

public class InvoiceSettingResponse {

    private InvoiceSettings settings;

    private Error error;

    public Error getError() {
        return error;
    }

    public InvoiceSettings getSettings() {
        return settings;
    }
}
