/*
 * Read-only result of a gift card balance check, combining figures, status text, a message and a
 * one-time-use flag.
 */
package com.cytevik.customer.models.giftcard;

import java.util.Date;

public class GiftCardBalanceAndStatus {

    private Double balance;
    private String status;
    /**
     * Boxed Integer, so code may be null. Compare it with equals, since == on boxed values checks
     * identity.
     */
    private Integer code;
    /**
     * A java.util.Date, unlike the String expiry in GiftCard.
     */
    private Date expiry;
    private String message;
    private boolean onetimeUse;

    public Double getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public Date getExpiry() {
        return expiry;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOnetimeUse() {
        return onetimeUse;
    }
}
