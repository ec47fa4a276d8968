/*
 * Wraps one Product value so it can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read that single nested value in the same
 * slot.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentProduct implements Parcelable {

    private Product product;

    public AppointmentProduct() {
    }

    protected AppointmentProduct(Parcel in) {
        // A product that was null when written is read back as null.
        product = in.readParcelable(Product.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(product, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentProduct> CREATOR = new Creator<AppointmentProduct>() {
        @Override
        public AppointmentProduct createFromParcel(Parcel in) {
            return new AppointmentProduct(in);
        }

        @Override
        public AppointmentProduct[] newArray(int size) {
            return new AppointmentProduct[size];
        }
    };

    /**
     * No setter exists, so an instance built with the no-arg constructor returns null here.
     */
    public Product getProduct() {
        return product;
    }
}
