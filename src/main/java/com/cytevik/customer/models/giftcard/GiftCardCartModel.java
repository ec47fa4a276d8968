/*
 * Mutable cart entry for one gift card being bought. It gathers the recipient, the chosen Image,
 * Amount and Occasion, and the message, quantity, schedule time, delivery option, centre and
 * sender name. Every field has a getter and setter, and object fields hold references, so changes
 * made inside a shared Amount, Image or Occasion show in the cart too. Its parts match the
 * write-only GiftCardAmount used in the purchase request, though some types differ.
 */
package com.cytevik.customer.models.giftcard;

public class GiftCardCartModel {

    private GiftCardRecipient recipient;
    private Image image;
    /**
     * Holds the full Amount, whereas GiftCardAmount takes only a template id string.
     */
    private Amount amount;
    private String message;
    /**
     * The Occasion carries its own image list, and the chosen image is stored separately in image.
     */
    private Occasion occasion;
    /**
     * Kept as a String here, while GiftCardAmount uses an int, so converting between them means
     * parsing, which can fail on non-numeric text.
     */
    private String quantity;
    private String scheduleTime;
    /**
     * Boxed Integer, so it can be null, and unboxing it into an int throws NullPointerException.
     */
    private Integer selectedDeliveryOption;
    /**
     * Centre id for this entry. GiftCardInvoiceRequest takes its own centre id for the whole
     * request.
     */
    private String centerId;
    private String senderName;

    public GiftCardRecipient getRecipient() {
        return recipient;
    }

    public void setRecipient(GiftCardRecipient recipient) {
        this.recipient = recipient;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Occasion getOccasion() {
        return occasion;
    }

    public void setOccasion(Occasion occasion) {
        this.occasion = occasion;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public Integer getSelectedDeliveryOption() {
        return selectedDeliveryOption;
    }

    public void setSelectedDeliveryOption(Integer selectedDeliveryOption) {
        this.selectedDeliveryOption = selectedDeliveryOption;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
