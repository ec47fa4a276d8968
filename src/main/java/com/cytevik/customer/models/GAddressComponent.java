/*
 * One component of an address in Google's geocoding answer: its type names and its full name.
 */
package com.cytevik.customer.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GAddressComponent {

    /**
     * A single component can carry several type names.
     */
    private List<String> types;
    /** Google's geocoding answer names it long_name. */
    @SerializedName("long_name")
    private String longName;

    public List<String> getTypes() {
        return types;
    }

    public String getLongName() {
        return longName;
    }
}
