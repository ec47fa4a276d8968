/*
 * Read-only wrapper around the list of Amount options, null until populated.
 */
package com.cytevik.customer.models.giftcard;

import java.util.List;

public class GiftCardAmounts {

    private List<Amount> amounts;

    public List<Amount> getAmounts() {
        return amounts;
    }
}
