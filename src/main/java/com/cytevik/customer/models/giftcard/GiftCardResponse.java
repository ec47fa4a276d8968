/*
 * Read-only response carrying a list of GiftCard objects and an Error. Either may be null, since
 * nothing here assigns them.
 */
package com.cytevik.customer.models.giftcard;

import com.cytevik.customer.models.appointment.Error;
import java.util.List;

public class GiftCardResponse {

    private Error error;
    private List<GiftCard> giftCards;

    public Error getError() {
        return error;
    }

    public List<GiftCard> getGiftCards() {
        return giftCards;
    }
}
