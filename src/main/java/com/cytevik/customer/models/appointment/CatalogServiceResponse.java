/*
 * Response listing catalog services; the list is read-only and may be null.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class CatalogServiceResponse {

    private List<Service> services;

    public List<Service> getServices() {
        return services;
    }
}
