/*
 * Read-only response pairing an Error with a list of guest FormDetail entries. Unlike
 * FormResponseCombined, it has no service form list and no setters.
 */
package com.cytevik.customer.models.forms;

import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.appointment.FormDetail;
import java.util.List;

public class FormResponseForClasses {

    private Error error;
    private List<FormDetail> guestFormDetails;

    public Error getError() {
        return error;
    }

    public List<FormDetail> getGuestFormDetails() {
        return guestFormDetails;
    }
}
