/*
 * Describes one selectable gift card amount, pairing a Price with display text and identifiers.
 * The unique id, template id and two boolean flags can be changed through setters, while the rest
 * are read-only. Instances appear in GiftCardAmounts lists, in GiftCardCustomAmountResponse and in
 * GiftCardCartModel.
 */
package com.cytevik.customer.models.giftcard;

import com.cytevik.customer.models.appointment.Price;

public class Amount {

    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int uniqueId;
    private String description;
    private String templateId;
    private Price price;
    /**
     * Defaults to false until setCustom is called.
     */
    private boolean custom;
    private String confirmationMessage;
    /**
     * Kept as a String, separate from the Price object, and nothing here converts one to the
     * other.
     */
    private String value;
    /**
     * Defaults to false, and only setRestrictRedemptionToSaleCenter changes it.
     */
    private boolean restrictRedemptionToSaleCenter;

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Price getPrice() {
        return price;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public String getValue() {
        return value;
    }

    public boolean isRestrictRedemptionToSaleCenter() {
        return restrictRedemptionToSaleCenter;
    }

    public void setRestrictRedemptionToSaleCenter(boolean restrictRedemptionToSaleCenter) {
        this.restrictRedemptionToSaleCenter = restrictRedemptionToSaleCenter;
    }
}
