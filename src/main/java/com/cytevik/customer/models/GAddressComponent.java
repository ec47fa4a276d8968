package com.cytevik.customer.models;

import java.util.List;

public class GAddressComponent {

    private List<String> types;
    private String longName;

    public List<String> getTypes() {
        return types;
    }

    public String getLongName() {
        return longName;
    }
}
