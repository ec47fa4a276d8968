/*
 * Pairs a name with a Price and parcels both: the Price first, through its own creator, and then
 * the name. A null price is written as null and reads back as null, so callers of getPrice must
 * allow for it.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    private Price price;
    private String name;

    public Product() {
    }

    protected Product(Parcel in) {
        price = in.readParcelable(Price.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(price, flags);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public Price getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }
}
