package com.cytevik.customer.models;

public class GoogleAddressResponce {

    private String results;

    public String getResults() {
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
