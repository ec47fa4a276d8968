/*
 * Holds a package type's name, which is read-only.
 */
package com.cytevik.customer.models.packages;

public class GuestPackageTypeViewModel {

    private String name;

    public String getName() {
        return name;
    }
}
