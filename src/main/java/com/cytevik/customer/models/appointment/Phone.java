/*
 * Holds a phone number, its country id and a display form, and parcels them in a fixed order. Only
 * number has a setter; the other fields change only through the Parcel constructor.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Phone implements Parcelable {

    private String number;
    private int countryId;
    private String displayNumber;

    public Phone() {
    }

    protected Phone(Parcel in) {
        number = in.readString();
        // countryId is a primitive int, so it is written with writeInt and can never be null; an
        // unset id reads back as 0.
        countryId = in.readInt();
        displayNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(countryId);
        dest.writeString(displayNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    public String getNumber() {
        return number;
    }

    /**
     * Replaces only the raw number and does not recompute displayNumber, so the two can differ
     * after this call.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }
}
