/*
 * Parcelable holder for a single time zone id string, nested inside Location and parceled there
 * through writeParcelable.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;

public class CenterTimeZone implements Parcelable {

    private String id;

    public CenterTimeZone() {
    }

    protected CenterTimeZone(Parcel in) {
        // The only parcelled field; a null id round-trips as null.
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CenterTimeZone> CREATOR = new Creator<CenterTimeZone>() {
        @Override
        public CenterTimeZone createFromParcel(Parcel in) {
            return new CenterTimeZone(in);
        }

        @Override
        public CenterTimeZone[] newArray(int size) {
            return new CenterTimeZone[size];
        }
    };

    public String getId() {
        return id;
    }
}
