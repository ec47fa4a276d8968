/*
 * Parcelable booked appointment group holding centre details, the list of AppointmentDetails, the
 * group id, the guest count and the guest. It also holds auto-pay status, deposit, invoice close
 * time and a tip flag. The Parcel constructor and writeToParcel share one field order, and CREATOR
 * feeds Parcel data back into that constructor. Identity rests on appointmentGroupId alone, so
 * equals and hashCode let a rebuilt copy match an older one in sets and lists.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class AppointmentGroupWebstore implements Parcelable {

    private CenterDetails centerDetails;
    private List<AppointmentDetails> appointmentDetails;
    private String appointmentGroupId;
    private Integer noOfGuests;
    private Guest guestDetails;
    private Integer invTransactionStatusForAutoPay;
    private Double depositAmount;
    private String invoiceClosedTimeInCenter;
    private Boolean tipPaidThroughAutopay;

    public AppointmentGroupWebstore() {
    }

    /**
     * Reads in writeToParcel's order. The boxed Integer, Double and Boolean fields go through
     * readValue, so a null written for any of them comes back as null rather than 0 or false.
     */
    protected AppointmentGroupWebstore(Parcel in) {
        centerDetails = in.readParcelable(CenterDetails.class.getClassLoader());
        // Each element is rebuilt by AppointmentDetails.CREATOR, which runs AppointmentDetails'
        // own Parcel order.
        appointmentDetails = in.createTypedArrayList(AppointmentDetails.CREATOR);
        appointmentGroupId = in.readString();
        noOfGuests = (Integer) in.readValue(Integer.class.getClassLoader());
        guestDetails = in.readParcelable(Guest.class.getClassLoader());
        invTransactionStatusForAutoPay = (Integer) in.readValue(Integer.class.getClassLoader());
        depositAmount = (Double) in.readValue(Double.class.getClassLoader());
        invoiceClosedTimeInCenter = in.readString();
        tipPaidThroughAutopay = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(centerDetails, flags);
        dest.writeTypedList(appointmentDetails);
        dest.writeString(appointmentGroupId);
        dest.writeValue(noOfGuests);
        dest.writeParcelable(guestDetails, flags);
        dest.writeValue(invTransactionStatusForAutoPay);
        dest.writeValue(depositAmount);
        dest.writeString(invoiceClosedTimeInCenter);
        dest.writeValue(tipPaidThroughAutopay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentGroupWebstore> CREATOR = new Creator<AppointmentGroupWebstore>() {
        @Override
        public AppointmentGroupWebstore createFromParcel(Parcel in) {
            return new AppointmentGroupWebstore(in);
        }

        @Override
        public AppointmentGroupWebstore[] newArray(int size) {
            return new AppointmentGroupWebstore[size];
        }
    };

    public CenterDetails getCenterDetails() {
        return centerDetails;
    }

    public List<AppointmentDetails> getAppointmentDetails() {
        return appointmentDetails;
    }

    public String getAppointmentGroupId() {
        return appointmentGroupId;
    }

    public Integer getNoOfGuests() {
        return noOfGuests;
    }

    public Guest getGuestDetails() {
        return guestDetails;
    }

    public Integer getInvTransactionStatusForAutoPay() {
        return invTransactionStatusForAutoPay;
    }

    public Double getDepositAmount() {
        return depositAmount;
    }

    public String getInvoiceClosedTimeInCenter() {
        return invoiceClosedTimeInCenter;
    }

    public Boolean getTipPaidThroughAutopay() {
        return tipPaidThroughAutopay;
    }

    /**
     * Two groups are equal when they carry the same appointmentGroupId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppointmentGroupWebstore)) {
            return false;
        }
        AppointmentGroupWebstore other = (AppointmentGroupWebstore) o;
        // Case-sensitive, unlike AddOn's id match, so "G1" and "g1" are different groups. If this
        // group's id is null, it equals only itself through the identity check above. The other
        // fields, including the appointment list, are ignored.
        return appointmentGroupId != null && appointmentGroupId.equals(other.appointmentGroupId);
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal groups hash alike, and a null id gives 0.
        return appointmentGroupId != null ? appointmentGroupId.hashCode() : 0;
    }

    public void setCenterDetails(CenterDetails centerDetails) {
        this.centerDetails = centerDetails;
    }

    /**
     * Keeps the caller's list, not a copy, so later edits to that list show through
     * getAppointmentDetails.
     */
    public void setAppointmentDetails(List<AppointmentDetails> appointmentDetails) {
        this.appointmentDetails = appointmentDetails;
    }

    public void setAppointmentGroupId(String appointmentGroupId) {
        this.appointmentGroupId = appointmentGroupId;
    }

    public void setGuestDetails(Guest guestDetails) {
        this.guestDetails = guestDetails;
    }
}
