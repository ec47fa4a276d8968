/*
 * Parcelable booked group holding the list of AppointmentService entries, the group's price, the
 * invoice id, the group id and the guest, exposed through getters only.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class AppointmentGroup implements Parcelable {

    private List<AppointmentService> appointmentServices;
    private Price price;
    private String invoiceId;
    private String appointmentGroupId;
    /**
     * The guest is nested through Guest's own Parcelable code and read with Guest's class loader.
     */
    private Guest guest;

    public AppointmentGroup() {
    }

    protected AppointmentGroup(Parcel in) {
        // createTypedArrayList rebuilds each entry through AppointmentService.CREATOR, matching
        // writeTypedList in writeToParcel. A null list written there comes back as null.
        appointmentServices = in.createTypedArrayList(AppointmentService.CREATOR);
        price = in.readParcelable(Price.class.getClassLoader());
        invoiceId = in.readString();
        appointmentGroupId = in.readString();
        guest = in.readParcelable(Guest.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, then price, invoice id, group id and guest. The constructor must
        // read in this same order, or the later fields shift.
        dest.writeTypedList(appointmentServices);
        dest.writeParcelable(price, flags);
        dest.writeString(invoiceId);
        dest.writeString(appointmentGroupId);
        dest.writeParcelable(guest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentGroup> CREATOR = new Creator<AppointmentGroup>() {
        @Override
        public AppointmentGroup createFromParcel(Parcel in) {
            return new AppointmentGroup(in);
        }

        @Override
        public AppointmentGroup[] newArray(int size) {
            return new AppointmentGroup[size];
        }
    };

    public List<AppointmentService> getAppointmentServices() {
        return appointmentServices;
    }

    public Price getPrice() {
        return price;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public Guest getGuest() {
        return guest;
    }
}
