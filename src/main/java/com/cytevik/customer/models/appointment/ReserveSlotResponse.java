/*
 * Carries the outcome of a slot reservation: an error object, the reserved slot bookings, a
 * reserved flag, invoice, reservation and booking ids, and a blocking time. These are parceled in
 * a fixed order so the result can pass between Android components. The slot list travels element
 * by element through SlotBooking.CREATOR, and the error object through readParcelable. Only
 * getters are public.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ReserveSlotResponse implements Parcelable {

    private Error error;
    private List<SlotBooking> slotBookings;
    private Boolean isReserved;
    private String invoiceId;
    private String reservationId;
    /**
     * Primitive int written with writeInt, so it reads 0 when not set and is never null.
     */
    private int blockingTime;
    private String bookingId;

    public ReserveSlotResponse() {
    }

    protected ReserveSlotResponse(Parcel in) {
        error = in.readParcelable(Error.class.getClassLoader());
        // Returns null when a null list was written; otherwise it returns a new list of rebuilt
        // bookings.
        slotBookings = in.createTypedArrayList(SlotBooking.CREATOR);
        // isReserved is boxed, so null, true and false all come back as written, and callers must
        // handle null.
        isReserved = (Boolean) in.readValue(Boolean.class.getClassLoader());
        invoiceId = in.readString();
        reservationId = in.readString();
        blockingTime = in.readInt();
        bookingId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(error, flags);
        dest.writeTypedList(slotBookings);
        dest.writeValue(isReserved);
        dest.writeString(invoiceId);
        dest.writeString(reservationId);
        dest.writeInt(blockingTime);
        dest.writeString(bookingId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReserveSlotResponse> CREATOR = new Creator<ReserveSlotResponse>() {
        @Override
        public ReserveSlotResponse createFromParcel(Parcel in) {
            return new ReserveSlotResponse(in);
        }

        @Override
        public ReserveSlotResponse[] newArray(int size) {
            return new ReserveSlotResponse[size];
        }
    };

    public Error getError() {
        return error;
    }

    public List<SlotBooking> getSlotBookings() {
        return slotBookings;
    }

    public Boolean getIsReserved() {
        return isReserved;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getReservationId() {
        return reservationId;
    }

    public int getBlockingTime() {
        return blockingTime;
    }

    public String getBookingId() {
        return bookingId;
    }
}
