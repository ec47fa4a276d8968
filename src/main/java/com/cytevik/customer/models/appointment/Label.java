/*
 * Holds a name and value string pair with getters only and no parcel support.
 */
package com.cytevik.customer.models.appointment;

public class Label {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
