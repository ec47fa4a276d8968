/*
 * Wraps one AppointmentProduct so Invoice can keep these in a typed list, and parcels it by
 * nesting the product with writeParcelable.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceProduct implements Parcelable {

    private AppointmentProduct appointmentProduct;

    public InvoiceProduct() {
    }

    protected InvoiceProduct(Parcel in) {
        // Rebuilt with AppointmentProduct's class loader; when writeToParcel wrote a null product,
        // readParcelable returns null here.
        appointmentProduct = in.readParcelable(AppointmentProduct.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appointmentProduct, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvoiceProduct> CREATOR = new Creator<InvoiceProduct>() {
        @Override
        public InvoiceProduct createFromParcel(Parcel in) {
            return new InvoiceProduct(in);
        }

        @Override
        public InvoiceProduct[] newArray(int size) {
            return new InvoiceProduct[size];
        }
    };

    public AppointmentProduct getAppointmentProduct() {
        return appointmentProduct;
    }
}
