/*
 * Wraps the Price of a package purchase, and it is read-only.
 */
package com.cytevik.customer.models.packages;

import com.cytevik.customer.models.appointment.Price;

public class GuestPackagePurchaseViewModel {

    private Price price;

    public Price getPrice() {
        return price;
    }
}
