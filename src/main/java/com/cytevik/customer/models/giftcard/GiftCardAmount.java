/*
 * Write-only line item for a gift card purchase, listed in GiftCardInvoiceRequest. Each field is
 * set through a setter, and none has a getter.
 */
package com.cytevik.customer.models.giftcard;

public class GiftCardAmount {

    private String imageId;
    private String message;
    private String occasionId;
    /**
     * Primitive int, so an unset quantity stays 0. GiftCardCartModel keeps quantity as a String,
     * so moving it here needs a conversion.
     */
    private int quantity;
    /**
     * Same type as GiftCardCartModel's recipient, so the cart's object can be passed in directly.
     */
    private GiftCardRecipient recepient;
    private String scheduleTime;
    private String templateId;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOccasionId(String occasionId) {
        this.occasionId = occasionId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRecepient(GiftCardRecipient recepient) {
        this.recepient = recepient;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
