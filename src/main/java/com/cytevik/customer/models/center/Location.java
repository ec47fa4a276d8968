/*
 * Parcelable geographic position of a center: the lattitude and longitude doubles plus a nested
 * CenterTimeZone. The two coordinates are written first and the time zone last, and the Parcel
 * constructor reads them in that order. Only the coordinates have setters.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;

public class Location implements Parcelable {

    private double lattitude;
    private double longitude;
    private CenterTimeZone timeZone;

    public Location() {
    }

    protected Location(Parcel in) {
        // Both doubles are primitives, so they default to 0.0 and never read back as null; only
        // timeZone can be null.
        lattitude = in.readDouble();
        longitude = in.readDouble();
        timeZone = in.readParcelable(CenterTimeZone.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lattitude);
        dest.writeDouble(longitude);
        dest.writeParcelable(timeZone, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public double getLattitude() {
        return lattitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public CenterTimeZone getTimeZone() {
        return timeZone;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
