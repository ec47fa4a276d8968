/*
 * Response holding one service's details and an error value, read through getters only; either may
 * be null.
 */
package com.cytevik.customer.models.appointment;

public class ServiceVariantListingResponse {

    private ServiceCatDetails service;
    private Error error;

    public ServiceCatDetails getService() {
        return service;
    }

    public Error getError() {
        return error;
    }
}
