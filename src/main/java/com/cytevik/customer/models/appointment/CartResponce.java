/*
 * Incoming cart data holding only the guest cart list, which may be null.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class CartResponce {

    private List<GuestCart> guestCartList;

    public List<GuestCart> getGuestCartList() {
        return guestCartList;
    }
}
