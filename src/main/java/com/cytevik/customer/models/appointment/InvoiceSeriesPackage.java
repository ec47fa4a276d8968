/*
 * Wraps one AppointmentSeriesPackage so Invoice can hold it in a typed list, and parcels it by
 * nesting the wrapped object with writeParcelable.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceSeriesPackage implements Parcelable {

    private AppointmentSeriesPackage appointmentSeriesPackage;

    public InvoiceSeriesPackage() {
    }

    protected InvoiceSeriesPackage(Parcel in) {
        // Uses AppointmentSeriesPackage's class loader to rebuild the nested object; if
        // writeToParcel wrote null, the field is null after unpacking.
        appointmentSeriesPackage = in.readParcelable(AppointmentSeriesPackage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appointmentSeriesPackage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvoiceSeriesPackage> CREATOR = new Creator<InvoiceSeriesPackage>() {
        @Override
        public InvoiceSeriesPackage createFromParcel(Parcel in) {
            return new InvoiceSeriesPackage(in);
        }

        @Override
        public InvoiceSeriesPackage[] newArray(int size) {
            return new InvoiceSeriesPackage[size];
        }
    };

    public AppointmentSeriesPackage getAppointmentSeriesPackage() {
        return appointmentSeriesPackage;
    }
}
