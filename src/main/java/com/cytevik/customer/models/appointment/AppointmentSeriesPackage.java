/*
 * Holds one Package value as a Parcelable. Gson's SerializedName binds it to the JSON key
 * "package". writeToParcel and the Parcel constructor carry that single value through a parcel in
 * the same slot.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class AppointmentSeriesPackage implements Parcelable {

    /**
     * package is a Java keyword and cannot be a field name, so the field is packageValue and the
     * annotation maps the JSON key onto it.
     */
    @SerializedName("package")
    private Package packageValue;

    public AppointmentSeriesPackage() {
    }

    protected AppointmentSeriesPackage(Parcel in) {
        packageValue = in.readParcelable(Package.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(packageValue, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentSeriesPackage> CREATOR = new Creator<AppointmentSeriesPackage>() {
        @Override
        public AppointmentSeriesPackage createFromParcel(Parcel in) {
            return new AppointmentSeriesPackage(in);
        }

        @Override
        public AppointmentSeriesPackage[] newArray(int size) {
            return new AppointmentSeriesPackage[size];
        }
    };

    public Package getPackage() {
        return packageValue;
    }

    /**
     * Returns the same field as getPackage; the two names read one value.
     */
    public Package getpackage() {
        return packageValue;
    }
}
