/*
 * Holds the name of a service type inside a package.
 */
package com.cytevik.customer.models.packages;

public class GuestPackageServiceTypeViewModel {

    private String name;

    public String getName() {
        return name;
    }
}
