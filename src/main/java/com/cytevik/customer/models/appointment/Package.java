/*
 * Pairs a name with a Price and parcels both, so a package can move between Android components
 * together with its nested price.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Package implements Parcelable {

    private String name;
    private Price price;

    public Package() {
    }

    protected Package(Parcel in) {
        name = in.readString();
        // The name is read before the price to match writeToParcel; readParcelable uses Price's
        // class loader and returns null if a null price was written.
        price = in.readParcelable(Price.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(price, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Package> CREATOR = new Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel in) {
            return new Package(in);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };

    public String getName() {
        return name;
    }

    public Price getPrice() {
        return price;
    }
}
