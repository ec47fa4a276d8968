/*
 * One gift card as listed in GiftCardResponse, with its code, balances, status, expiry and
 * recipient email, all read-only. It implements Serializable, and every field is a String or
 * Double, both of which serialize.
 */
package com.cytevik.customer.models.giftcard;

import java.io.Serializable;

public class GiftCard implements Serializable {

    private String giftCardModeType;
    private String code;
    /**
     * Boxed Double, so balance and initial amount can be null, and unboxing either into a double
     * throws NullPointerException.
     */
    private Double balance;
    private Double initialAmount;
    /**
     * Expiry is a raw String here, unlike the Date in GiftCardBalanceAndStatus.
     */
    private String expiry;
    private String status;
    private String recipientEmail;

    public String getGiftCardModeType() {
        return giftCardModeType;
    }

    public String getCode() {
        return code;
    }

    public Double getBalance() {
        return balance;
    }

    public Double getInitialAmount() {
        return initialAmount;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getStatus() {
        return status;
    }

    public String getRecipientEmail() {
        return recipientEmail;
    }
}
