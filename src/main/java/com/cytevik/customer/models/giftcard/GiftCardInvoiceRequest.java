/*
 * Write-only request to create an invoice for gift card purchases, holding a centre id, two
 * identity ids and a list of GiftCardAmount line items.
 */
package com.cytevik.customer.models.giftcard;

import java.util.List;

public class GiftCardInvoiceRequest {

    private String centerId;
    private List<GiftCardAmount> giftCardAmounts;
    private String onlineGuestId;
    private String userId;

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list alter this
     * request.
     */
    public void setGiftCardAmounts(List<GiftCardAmount> giftCardAmounts) {
        this.giftCardAmounts = giftCardAmounts;
    }

    public void setOnlineGuestId(String onlineGuestId) {
        this.onlineGuestId = onlineGuestId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
