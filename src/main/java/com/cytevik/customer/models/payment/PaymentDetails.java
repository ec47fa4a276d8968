/*
 * Parcelable amounts for a payment: a tip, a transaction amount, and a flag for using invoice
 * values. Apart from the Parcel round trip it is write-only, and its primitives default to 0.0 and
 * false when never set.
 */
package com.cytevik.customer.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentDetails implements Parcelable {

    private double tipAmount;
    private double transactionAmount;
    private boolean useInvoiceValues;

    public PaymentDetails() {
    }

    /**
     * Reads two doubles and then one byte, which is the order writeToParcel uses. The boolean
     * travels as 1 or 0, and any nonzero byte reads as true.
     */
    protected PaymentDetails(Parcel in) {
        tipAmount = in.readDouble();
        transactionAmount = in.readDouble();
        useInvoiceValues = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(tipAmount);
        dest.writeDouble(transactionAmount);
        dest.writeByte((byte) (useInvoiceValues ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild PaymentDetails from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel in) {
            return new PaymentDetails(in);
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setUseInvoiceValues(boolean useInvoiceValues) {
        this.useInvoiceValues = useInvoiceValues;
    }
}
