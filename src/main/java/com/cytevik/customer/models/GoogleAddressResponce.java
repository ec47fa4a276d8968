package com.cytevik.customer.models;

import com.cytevik.customer.GoogleAddressResult;

import java.util.List;

public class GoogleAddressResponce {

    private List<GoogleAddressResult> results;

    public List<GoogleAddressResult> getResults() {
        return results;
    }
    private String status;

    /**
     * True when the Google API answered with status "OK".
     */
    public boolean isOK() {
        return "OK".equals(status);
    }
}
