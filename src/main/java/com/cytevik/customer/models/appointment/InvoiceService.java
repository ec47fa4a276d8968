/*
 * Pairs an appointment service with the membership applied to it, and parcels both as nested
 * Parcelables so Invoice can keep a typed list of them.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceService implements Parcelable {

    private AppointmentService appointmentService;
    private AppliedMembership appliedMembership;

    public InvoiceService() {
    }

    protected InvoiceService(Parcel in) {
        // Read order mirrors writeToParcel, service then membership; appliedMembership may be null
        // when none was written, and readParcelable then returns null.
        appointmentService = in.readParcelable(AppointmentService.class.getClassLoader());
        appliedMembership = in.readParcelable(AppliedMembership.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each object's class name before its data, and readParcelable uses
        // that name to pick the creator.
        dest.writeParcelable(appointmentService, flags);
        dest.writeParcelable(appliedMembership, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvoiceService> CREATOR = new Creator<InvoiceService>() {
        @Override
        public InvoiceService createFromParcel(Parcel in) {
            return new InvoiceService(in);
        }

        @Override
        public InvoiceService[] newArray(int size) {
            return new InvoiceService[size];
        }
    };

    public AppointmentService getAppointmentService() {
        return appointmentService;
    }

    public AppliedMembership getAppliedMembership() {
        return appliedMembership;
    }
}
