/*
 * Parcelable billing address and contact record with eight string fields, filled through setters.
 * Because writeToParcel and the Parcel constructor write and read the same fields in the same
 * order, a BillingInfo can pass between Android components and be rebuilt intact, null strings
 * included.
 */
package com.cytevik.customer.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class BillingInfo implements Parcelable {

    private String address1;
    private String city;
    private String countryCode;
    private String email;
    private String name;
    private String phone;
    private String state;
    private String zipcode;

    public BillingInfo() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them: address1, city,
     * countryCode, email, name, phone, state, zipcode. If either order changes alone, values land
     * in the wrong fields; for example, the city would be read into countryCode.
     */
    protected BillingInfo(Parcel in) {
        address1 = in.readString();
        city = in.readString();
        countryCode = in.readString();
        email = in.readString();
        name = in.readString();
        phone = in.readString();
        state = in.readString();
        zipcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address1);
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(state);
        dest.writeString(zipcode);
    }

    /**
     * No file descriptors are written into the Parcel, so the content flags are zero.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static final field named CREATOR to rebuild a BillingInfo from
     * a Parcel and to allocate arrays of them.
     */
    public static final Creator<BillingInfo> CREATOR = new Creator<BillingInfo>() {
        @Override
        public BillingInfo createFromParcel(Parcel in) {
            return new BillingInfo(in);
        }

        @Override
        public BillingInfo[] newArray(int size) {
            return new BillingInfo[size];
        }
    };

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
}
