/*
 * Pairs a day string with a nullable availability flag; it has no setters and no Parcel support.
 */
package com.cytevik.customer.models.appointment;

public class FutureDay {

    private String day;
    private Boolean available;

    public String getDay() {
        return day;
    }

    public Boolean getAvailable() {
        return available;
    }
}
