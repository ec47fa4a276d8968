/*
 * Parcelable request that starts a payment by bundling TransactionDetails, BillingInfo,
 * PaymentDetails and an integer AVS source. It is built empty and filled through setters.
 * writeToParcel and the Parcel constructor flatten and rebuild the three nested Parcelables and
 * the boxed integer in one fixed order.
 */
package com.cytevik.customer.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class InitializePaymentRequest implements Parcelable {

    private TransactionDetails transactionDetails;
    private Integer avsSource;
    private BillingInfo billingInfo;
    private PaymentDetails paymentDetails;

    public InitializePaymentRequest() {
    }

    /**
     * Each nested object is read with its own class loader so its CREATOR can be found. A nested
     * object written as null by writeParcelable comes back as null.
     */
    protected InitializePaymentRequest(Parcel in) {
        transactionDetails = in.readParcelable(TransactionDetails.class.getClassLoader());
        // Using readValue with a cast keeps a null avsSource null, whereas a plain readInt would
        // turn it into 0.
        avsSource = (Integer) in.readValue(Integer.class.getClassLoader());
        billingInfo = in.readParcelable(BillingInfo.class.getClassLoader());
        paymentDetails = in.readParcelable(PaymentDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: transaction details, AVS source, billing
        // info, then payment details.
        dest.writeParcelable(transactionDetails, flags);
        dest.writeValue(avsSource);
        dest.writeParcelable(billingInfo, flags);
        dest.writeParcelable(paymentDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild the request from a Parcel and to allocate typed arrays of
     * it.
     */
    public static final Creator<InitializePaymentRequest> CREATOR = new Creator<InitializePaymentRequest>() {
        @Override
        public InitializePaymentRequest createFromParcel(Parcel in) {
            return new InitializePaymentRequest(in);
        }

        @Override
        public InitializePaymentRequest[] newArray(int size) {
            return new InitializePaymentRequest[size];
        }
    };

    public TransactionDetails getTransactionDetails() {
        return transactionDetails;
    }

    public void setTransactionDetails(TransactionDetails transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    public Integer getAvsSource() {
        return avsSource;
    }

    public void setAvsSource(Integer avsSource) {
        this.avsSource = avsSource;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    public void setBillingInfo(BillingInfo billingInfo) {
        this.billingInfo = billingInfo;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(PaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }
}
