/*
 * Mutable name and email pair for a gift card recipient, used by both GiftCardCartModel and
 * GiftCardAmount.
 */
package com.cytevik.customer.models.giftcard;

public class GiftCardRecipient {

    private String guestFullname;
    private String guestEmail;

    public String getGuestFullname() {
        return guestFullname;
    }

    public void setGuestFullname(String guestFullname) {
        this.guestFullname = guestFullname;
    }

    public String getGuestEmail() {
        return guestEmail;
    }

    /**
     * Stores any string as given, including null; no format check is made.
     */
    public void setGuestEmail(String guestEmail) {
        this.guestEmail = guestEmail;
    }
}
