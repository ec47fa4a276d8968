package com.cytevik.customer.models.giftcard;

public class GiftCard {

    private String giftCardModeType;

    public String getGiftCardModeType() {
        return giftCardModeType;
    }
}
