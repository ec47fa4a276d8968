package com.cytevik.customer.events;

import com.cytevik.customer.models.addon.CatalogAddOnServiceRequest;

/**
 * EventBus message: the add-ons of a booked appointment were changed; carries the appointment id
 * and the add-on request that now applies to it.
 */
public class AddonsUpdateEvent {
    public final String appointmentId;
    public final CatalogAddOnServiceRequest request;

    public AddonsUpdateEvent(String appointmentId, CatalogAddOnServiceRequest request) {
        this.appointmentId = appointmentId;
        this.request = request;
    }
}
