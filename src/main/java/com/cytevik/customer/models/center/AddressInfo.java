/*
 * Parcelable postal address of a center made of city, two address lines and zip code, all strings.
 * The Parcel constructor and writeToParcel must keep the same field order (city, address1,
 * address2, zipCode). Setters exist only for address1 and city.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressInfo implements Parcelable {

    private String city;
    private String address1;
    private String address2;
    private String zipCode;

    public AddressInfo() {
    }

    /**
     * Any of the four strings may be null; readString returns null where writeString wrote null,
     * so the getters can return null after a round trip.
     */
    protected AddressInfo(Parcel in) {
        city = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        zipCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(zipCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    public String getCity() {
        return city;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
