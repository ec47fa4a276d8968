/*
 * Describes the means of a payment (a card number, a numeric mode and a display name) and parcels
 * it so that Payment can embed it. The fields are written and read in the same three-step order.
 * paymentMode is boxed and goes through writeValue and readValue, so a missing mode stays null.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentOption implements Parcelable {

    private String cardNumber;
    private Integer paymentMode;
    private String paymentName;

    public PaymentOption() {
    }

    protected PaymentOption(Parcel in) {
        cardNumber = in.readString();
        paymentMode = (Integer) in.readValue(Integer.class.getClassLoader());
        paymentName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeValue(paymentMode);
        dest.writeString(paymentName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by name when Payment's constructor reads its nested option with readParcelable.
     */
    public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>() {
        @Override
        public PaymentOption createFromParcel(Parcel in) {
            return new PaymentOption(in);
        }

        @Override
        public PaymentOption[] newArray(int size) {
            return new PaymentOption[size];
        }
    };

    public String getCardNumber() {
        return cardNumber;
    }

    public Integer getPaymentMode() {
        return paymentMode;
    }

    public String getPaymentName() {
        return paymentName;
    }
}
