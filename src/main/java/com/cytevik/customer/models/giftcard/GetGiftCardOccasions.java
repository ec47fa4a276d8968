/*
 * Read-only wrapper around a list of Occasion entries, null until populated.
 */
package com.cytevik.customer.models.giftcard;

import java.util.List;

public class GetGiftCardOccasions {

    private List<Occasion> occasions;

    public List<Occasion> getOccasions() {
        return occasions;
    }
}
