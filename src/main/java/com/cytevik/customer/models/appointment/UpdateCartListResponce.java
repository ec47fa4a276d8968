/*
 * Response holding a list of cart entries, returned as stored and null when not set.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class UpdateCartListResponce {

    private List<CartResponce> cartList;

    public List<CartResponce> getCartList() {
        return cartList;
    }
}
