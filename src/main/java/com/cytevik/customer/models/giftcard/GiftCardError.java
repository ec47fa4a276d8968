/*
 * Error details for gift card calls, used by the apply and unapply responses. The boxed code may
 * be null.
 */
package com.cytevik.customer.models.giftcard;

public class GiftCardError {

    private Integer errorCode;
    private String errorMessage;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
