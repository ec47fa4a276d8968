/*
 * Holds the record of one payment (the option used, several amounts and a transaction id) and
 * carries it between Android components as a Parcel. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. The nested PaymentOption travels through its own
 * Parcelable creator. Only getters are public, so inside this class the fields change only in the
 * Parcel constructor.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment implements Parcelable {

    private PaymentOption paymentOption;
    private Double totalAmountPaid;
    private String transactionId;
    private Double amountPaid;
    private Double feeAmount;
    private Double tipAmount;
    private Double sSGAmount;

    public Payment() {
    }

    /**
     * Boxed amounts go through readValue, so a null written by writeValue comes back as null
     * rather than 0.0. Reordering any line here without the same change in writeToParcel would
     * shift every later field.
     */
    protected Payment(Parcel in) {
        paymentOption = in.readParcelable(PaymentOption.class.getClassLoader());
        totalAmountPaid = (Double) in.readValue(Double.class.getClassLoader());
        transactionId = in.readString();
        amountPaid = (Double) in.readValue(Double.class.getClassLoader());
        feeAmount = (Double) in.readValue(Double.class.getClassLoader());
        tipAmount = (Double) in.readValue(Double.class.getClassLoader());
        sSGAmount = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the PaymentOption first, then the six remaining fields,
        // mirrored one for one by the Parcel constructor.
        dest.writeParcelable(paymentOption, flags);
        dest.writeValue(totalAmountPaid);
        dest.writeString(transactionId);
        dest.writeValue(amountPaid);
        dest.writeValue(feeAmount);
        dest.writeValue(tipAmount);
        dest.writeValue(sSGAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild a Payment, including when a Payment sits
     * inside another parcel.
     */
    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public Double getTotalAmountPaid() {
        return totalAmountPaid;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Double getAmountPaid() {
        return amountPaid;
    }

    public Double getFeeAmount() {
        return feeAmount;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public Double getsSGAmount() {
        return sSGAmount;
    }
}
