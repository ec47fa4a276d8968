/*
 * Request listing service ids to add as add-ons and add-on appointment ids to remove, each set as
 * a whole list.
 */
package com.cytevik.customer.models.addon;

import java.util.List;

public class CatalogAddOnServiceRequest {

    private List<String> addedServiceIds;
    private List<String> removedAddOnAppointmentIds;

    public void setAddedServiceIds(List<String> addedServiceIds) {
        this.addedServiceIds = addedServiceIds;
    }

    public void setRemovedAddOnAppointmentIds(List<String> removedAddOnAppointmentIds) {
        this.removedAddOnAppointmentIds = removedAddOnAppointmentIds;
    }
}
