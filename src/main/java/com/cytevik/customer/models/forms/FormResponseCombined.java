/*
 * Combines a list of service form details and a list of guest form details, plus an Error, into
 * one object that callers fill through setters. The two lists can also be read back through
 * getters.
 */
package com.cytevik.customer.models.forms;

import com.cytevik.customer.models.appointment.Error;
import com.cytevik.customer.models.appointment.FormDetail;
import java.util.List;

public class FormResponseCombined {

    private List<FormDetail> serviceFormDetails;
    private List<FormDetail> guestFormDetails;
    private Error error;

    public List<FormDetail> getServiceFormDetails() {
        return serviceFormDetails;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * object too.
     */
    public void setServiceFormDetails(List<FormDetail> serviceFormDetails) {
        this.serviceFormDetails = serviceFormDetails;
    }

    public List<FormDetail> getGuestFormDetails() {
        return guestFormDetails;
    }

    public void setGuestFormDetails(List<FormDetail> guestFormDetails) {
        this.guestFormDetails = guestFormDetails;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
