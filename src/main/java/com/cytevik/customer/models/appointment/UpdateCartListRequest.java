/*
 * Request holding the cart list and a prerequisites flag; it has setters only, and the flag is
 * false until setEnablePreRequisites is called.
 */
package com.cytevik.customer.models.appointment;

import java.util.List;

public class UpdateCartListRequest {

    private List<Cart> cartList;
    private boolean enablePreRequisites;

    public void setCartList(List<Cart> cartList) {
        this.cartList = cartList;
    }

    public void setEnablePreRequisites(boolean enablePreRequisites) {
        this.enablePreRequisites = enablePreRequisites;
    }
}
