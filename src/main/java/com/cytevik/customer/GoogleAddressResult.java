package com.cytevik.customer;

import com.cytevik.customer.models.GAddressComponent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One result of Google's geocoding answer: the parts of the address found.
 */
public class GoogleAddressResult {

    @SerializedName("address_components")
    private List<GAddressComponent> addressComponents;

    public List<GAddressComponent> getAddressComponents() {
        return addressComponents;
    }
}
