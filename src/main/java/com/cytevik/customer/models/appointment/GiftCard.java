/*
 * Describes a gift card with its price, code, recipient, numeric value, confirmation message and
 * expiry date, and flattens them into a Parcel so it can move between Android components. Nested
 * Price and recipient objects are written with writeParcelable and restored with their own class
 * loaders.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCard implements Parcelable {

    private Price price;
    private String code;
    private GiftCardRecipientInfo recipient;
    /**
     * Primitive double, so it defaults to 0.0 when unset and is written with writeDouble rather
     * than writeValue.
     */
    private double value;
    private String confirmationMessage;
    private String expiryDate;

    public GiftCard() {
    }

    protected GiftCard(Parcel in) {
        // readParcelable returns null where null was written, so price and recipient may be null
        // after unpacking; the order must match writeToParcel.
        price = in.readParcelable(Price.class.getClassLoader());
        code = in.readString();
        recipient = in.readParcelable(GiftCardRecipientInfo.class.getClassLoader());
        value = in.readDouble();
        confirmationMessage = in.readString();
        expiryDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(price, flags);
        dest.writeString(code);
        dest.writeParcelable(recipient, flags);
        dest.writeDouble(value);
        dest.writeString(confirmationMessage);
        dest.writeString(expiryDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftCard> CREATOR = new Creator<GiftCard>() {
        @Override
        public GiftCard createFromParcel(Parcel in) {
            return new GiftCard(in);
        }

        @Override
        public GiftCard[] newArray(int size) {
            return new GiftCard[size];
        }
    };

    public Price getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public GiftCardRecipientInfo getRecipient() {
        return recipient;
    }

    public double getValue() {
        return value;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
