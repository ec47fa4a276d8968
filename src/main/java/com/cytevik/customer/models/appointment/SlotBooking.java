/*
 * Groups the appointment services booked for one slot with a guest id and a price, and parcels
 * them as a typed list, a string and a nested Parcelable in that order.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class SlotBooking implements Parcelable {

    private List<AppointmentService> services;
    private String guestId;
    private Price price;

    public SlotBooking() {
    }

    /**
     * Reads in writeToParcel's order; a null services list or a null price comes back null.
     */
    protected SlotBooking(Parcel in) {
        services = in.createTypedArrayList(AppointmentService.CREATOR);
        guestId = in.readString();
        price = in.readParcelable(Price.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(services);
        dest.writeString(guestId);
        dest.writeParcelable(price, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SlotBooking> CREATOR = new Creator<SlotBooking>() {
        @Override
        public SlotBooking createFromParcel(Parcel in) {
            return new SlotBooking(in);
        }

        @Override
        public SlotBooking[] newArray(int size) {
            return new SlotBooking[size];
        }
    };

    public List<AppointmentService> getServices() {
        return services;
    }

    /**
     * Stores the caller's list itself, so later changes to it show here and in the parcel.
     */
    public void setServices(List<AppointmentService> services) {
        this.services = services;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public Price getPrice() {
        return price;
    }
}
