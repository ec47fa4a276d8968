/*
 * Wraps one AppointmentMembership so Invoice can hold it in a typed list, and parcels it by
 * nesting the wrapped object through writeParcelable.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceMembership implements Parcelable {

    private AppointmentMembership appointmentMembership;

    public InvoiceMembership() {
    }

    protected InvoiceMembership(Parcel in) {
        // The nested object is rebuilt through AppointmentMembership's class loader; a null
        // membership written by writeToParcel reads back as null.
        appointmentMembership = in.readParcelable(AppointmentMembership.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appointmentMembership, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvoiceMembership> CREATOR = new Creator<InvoiceMembership>() {
        @Override
        public InvoiceMembership createFromParcel(Parcel in) {
            return new InvoiceMembership(in);
        }

        @Override
        public InvoiceMembership[] newArray(int size) {
            return new InvoiceMembership[size];
        }
    };

    public AppointmentMembership getAppointmentMembership() {
        return appointmentMembership;
    }
}
