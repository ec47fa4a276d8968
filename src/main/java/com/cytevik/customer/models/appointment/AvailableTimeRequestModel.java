/*
 * Request body for asking which time slots are open. It carries the center, the date, the slot
 * bookings wanted, how many slots are required and whether future days should be checked. It is
 * Parcelable, so a half-built request can be passed between screens. The parcel order differs from
 * the declaration order, and the Parcel constructor and writeToParcel must keep that order in
 * step.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class AvailableTimeRequestModel implements Parcelable {

    /**
     * Declared first but written and read last in the parcel. Moving it in either method alone
     * would break unparceling.
     */
    private String appointmentGroupId;

    private Integer requiredSlotsCount;
    private String centerDate;
    private String startDateForSlots;
    private List<SlotBooking> slotBookings;
    private boolean checkFutureAvailiblity;
    private String centerId;

    public AvailableTimeRequestModel() {
    }

    protected AvailableTimeRequestModel(Parcel in) {
        // Boxed Integer through readValue, so a count that was never set stays null instead of
        // becoming 0.
        requiredSlotsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        centerDate = in.readString();
        startDateForSlots = in.readString();
        // createTypedArrayList reads what writeTypedList wrote. A null list is written as a marker
        // and comes back as null, not as an empty list.
        slotBookings = in.createTypedArrayList(SlotBooking.CREATOR);
        // Booleans go through one byte: 1 for true, 0 for false. Any non-zero byte reads as true.
        checkFutureAvailiblity = in.readByte() != 0;
        centerId = in.readString();
        appointmentGroupId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(requiredSlotsCount);
        dest.writeString(centerDate);
        dest.writeString(startDateForSlots);
        dest.writeTypedList(slotBookings);
        dest.writeByte((byte) (checkFutureAvailiblity ? 1 : 0));
        dest.writeString(centerId);
        dest.writeString(appointmentGroupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AvailableTimeRequestModel> CREATOR = new Creator<AvailableTimeRequestModel>() {
        @Override
        public AvailableTimeRequestModel createFromParcel(Parcel in) {
            return new AvailableTimeRequestModel(in);
        }

        @Override
        public AvailableTimeRequestModel[] newArray(int size) {
            return new AvailableTimeRequestModel[size];
        }
    };

    /**
     * Has no getter, so the count can be set but not read back from this object.
     */
    public void setRequiredSlotsCount(Integer requiredSlotsCount) {
        this.requiredSlotsCount = requiredSlotsCount;
    }

    public String getCenterDate() {
        return centerDate;
    }

    public void setCenterDate(String centerDate) {
        this.centerDate = centerDate;
    }

    public String getStartDateForSlots() {
        return startDateForSlots;
    }

    public void setStartDateForSlots(String startDateForSlots) {
        this.startDateForSlots = startDateForSlots;
    }

    public List<SlotBooking> getSlotBookings() {
        return slotBookings;
    }

    public void setSlotBookings(List<SlotBooking> slotBookings) {
        this.slotBookings = slotBookings;
    }

    /**
     * Like requiredSlotsCount, this flag has a setter and no getter. It defaults to false.
     */
    public void setCheckFutureAvailiblity(boolean checkFutureAvailiblity) {
        this.checkFutureAvailiblity = checkFutureAvailiblity;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public void setAppointmentGroupId(String appointmentGroupId) {
        this.appointmentGroupId = appointmentGroupId;
    }
}
