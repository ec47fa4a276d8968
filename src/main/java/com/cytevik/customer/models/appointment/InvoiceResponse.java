/*
 * Carries an appointment group and an Error from one response, and makes the pair parcelable by
 * nesting each one with writeParcelable. Either may be null, in which case the parcel stores a
 * null marker and the reader returns null.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceResponse implements Parcelable {

    private AppointmentGroup appointmentGroup;
    private Error error;

    public InvoiceResponse() {
    }

    protected InvoiceResponse(Parcel in) {
        // The group is read before the error because writeToParcel writes it first; swapping
        // either side would rebuild each value as the wrong type.
        appointmentGroup = in.readParcelable(AppointmentGroup.class.getClassLoader());
        error = in.readParcelable(Error.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appointmentGroup, flags);
        dest.writeParcelable(error, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvoiceResponse> CREATOR = new Creator<InvoiceResponse>() {
        @Override
        public InvoiceResponse createFromParcel(Parcel in) {
            return new InvoiceResponse(in);
        }

        @Override
        public InvoiceResponse[] newArray(int size) {
            return new InvoiceResponse[size];
        }
    };

    public AppointmentGroup getAppointmentGroup() {
        return appointmentGroup;
    }

    public Error getError() {
        return error;
    }
}
