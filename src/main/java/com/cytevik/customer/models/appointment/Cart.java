/*
 * Outgoing cart: a list of guest carts grouped under a parallel-group value. Both fields have
 * setters only.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class Cart {

    private List<GuestCart> guestCartList;
    private String parallelGroup;

    public void setGuestCartList(List<GuestCart> guestCartList) {
        this.guestCartList = guestCartList;
    }

    public void setParallelGroup(String parallelGroup) {
        this.parallelGroup = parallelGroup;
    }
}
