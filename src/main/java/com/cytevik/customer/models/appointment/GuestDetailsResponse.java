/*
 * Wraps one Guest, read through its getter; there is no setter.
 */
package com.cytevik.customer.models.appointment;

public class GuestDetailsResponse {

    private Guest guest;

    public Guest getGuest() {
        return guest;
    }
}
