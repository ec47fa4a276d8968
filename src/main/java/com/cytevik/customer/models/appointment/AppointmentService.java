/*
 * Describes one booked service line of an appointment: the service, the requested therapist,
 * price, membership and equivalence data, and placement such as room, order number and start time.
 * Parcelable support lets a screen hand it to another component intact. Some fields can only be
 * read and others can only be set, so which ones a caller can change is fixed by the accessors
 * below.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentService implements Parcelable {

    private Service service;
    private RequestedTherapist requestedTherapist;
    private String equivalentName;
    private Integer requestedTherapistGender;
    private String appointmentId;
    private Double equivalenceFactor;
    private Boolean membershipApplied;
    private Price price;
    private String requestedParallelGroupFk;
    private String invoiceItemId;
    /**
     * This is a primitive int, so it is 0 when unset and is never null, unlike the boxed Integer
     * fields.
     */
    private int orderNo;
    private String room;
    private Boolean addOn;
    private String startTimeInCenter;
    private Integer progress;

    public AppointmentService() {
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them. Parcel values carry
     * no names, so swapping any two reads would put data in the wrong field or fail on a type
     * mismatch.
     */
    protected AppointmentService(Parcel in) {
        service = in.readParcelable(Service.class.getClassLoader());
        requestedTherapist = in.readParcelable(RequestedTherapist.class.getClassLoader());
        equivalentName = in.readString();
        // readValue pairs with writeValue and keeps a null Integer as null. A plain readInt could
        // not represent a missing gender.
        requestedTherapistGender = (Integer) in.readValue(Integer.class.getClassLoader());
        appointmentId = in.readString();
        equivalenceFactor = (Double) in.readValue(Double.class.getClassLoader());
        membershipApplied = (Boolean) in.readValue(Boolean.class.getClassLoader());
        price = in.readParcelable(Price.class.getClassLoader());
        requestedParallelGroupFk = in.readString();
        invoiceItemId = in.readString();
        // Matches writeInt. This is the only primitive slot among the boxed and nested values.
        orderNo = in.readInt();
        room = in.readString();
        addOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        startTimeInCenter = in.readString();
        progress = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Any field added here must also be read at the same position in the Parcel constructor.
     * Otherwise every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested Parcelables may be null; writeParcelable records the null and readParcelable
        // restores it.
        dest.writeParcelable(service, flags);
        dest.writeParcelable(requestedTherapist, flags);
        dest.writeString(equivalentName);
        dest.writeValue(requestedTherapistGender);
        dest.writeString(appointmentId);
        dest.writeValue(equivalenceFactor);
        dest.writeValue(membershipApplied);
        dest.writeParcelable(price, flags);
        dest.writeString(requestedParallelGroupFk);
        dest.writeString(invoiceItemId);
        dest.writeInt(orderNo);
        dest.writeString(room);
        dest.writeValue(addOn);
        dest.writeString(startTimeInCenter);
        dest.writeValue(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentService> CREATOR = new Creator<AppointmentService>() {
        @Override
        public AppointmentService createFromParcel(Parcel in) {
            return new AppointmentService(in);
        }

        @Override
        public AppointmentService[] newArray(int size) {
            return new AppointmentService[size];
        }
    };

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public RequestedTherapist getRequestedTherapist() {
        return requestedTherapist;
    }

    public void setRequestedTherapist(RequestedTherapist requestedTherapist) {
        this.requestedTherapist = requestedTherapist;
    }

    public String getEquivalentName() {
        return equivalentName;
    }

    public Integer getRequestedTherapistGender() {
        return requestedTherapistGender;
    }

    public void setRequestedTherapistGender(Integer requestedTherapistGender) {
        this.requestedTherapistGender = requestedTherapistGender;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public Double getEquivalenceFactor() {
        return equivalenceFactor;
    }

    public Boolean getMembershipApplied() {
        return membershipApplied;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * requestedParallelGroupFk, invoiceItemId, orderNo and room are the fields callers can set.
     * Apart from requestedParallelGroupFk, these have no getter here.
     */
    public void setRequestedParallelGroupFk(String requestedParallelGroupFk) {
        this.requestedParallelGroupFk = requestedParallelGroupFk;
    }

    public void setInvoiceItemId(String invoiceItemId) {
        this.invoiceItemId = invoiceItemId;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public Boolean getAddOn() {
        return addOn;
    }

    public String getStartTimeInCenter() {
        return startTimeInCenter;
    }

    public Integer getProgress() {
        return progress;
    }

    public String getRequestedParallelGroupFk() {
        return requestedParallelGroupFk;
    }
}
