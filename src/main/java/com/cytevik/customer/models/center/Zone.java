/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. Inside CenterNew's parcel a Zone therefore adds only what writeParcelable itself
 * records.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;

public class Zone implements Parcelable {


    public Zone() {
    }

    /**
     * Must stay empty while writeToParcel writes nothing, or it would consume bytes belonging to
     * later CenterNew fields.
     */
    protected Zone(Parcel in) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };
}
