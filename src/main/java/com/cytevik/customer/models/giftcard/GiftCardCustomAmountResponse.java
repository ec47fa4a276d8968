/*
 * Read-only response wrapping a single Amount, null until populated.
 */
package com.cytevik.customer.models.giftcard;

public class GiftCardCustomAmountResponse {

    private Amount amount;

    public Amount getAmount() {
        return amount;
    }
}
