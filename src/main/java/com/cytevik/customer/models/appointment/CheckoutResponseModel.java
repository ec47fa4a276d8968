/*
 * Result of a checkout: an invoice and an error, both Parcelable so the whole result can be passed
 * to another component. Each is written and read as a nested Parcelable in the same order and may
 * be null.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckoutResponseModel implements Parcelable {

    private Invoice invoice;
    private Error error;

    public CheckoutResponseModel() {
    }

    protected CheckoutResponseModel(Parcel in) {
        invoice = in.readParcelable(Invoice.class.getClassLoader());
        // Error here resolves to this package's type. It has to be a Parcelable, because
        // writeParcelable would not accept anything else.
        error = in.readParcelable(Error.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The invoice comes before the error; the Parcel constructor depends on this order.
        dest.writeParcelable(invoice, flags);
        dest.writeParcelable(error, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckoutResponseModel> CREATOR = new Creator<CheckoutResponseModel>() {
        @Override
        public CheckoutResponseModel createFromParcel(Parcel in) {
            return new CheckoutResponseModel(in);
        }

        @Override
        public CheckoutResponseModel[] newArray(int size) {
            return new CheckoutResponseModel[size];
        }
    };

    public Invoice getInvoice() {
        return invoice;
    }

    public Error getError() {
        return error;
    }
}
