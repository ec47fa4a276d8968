/*
 * Parcelable add-on service with price, duration, tax flag, booking link and discount names, plus
 * a mutable selected flag for the current pick. Identity rests on id alone, compared without
 * regard to case, so equals and hashCode let copies built in different places match in
 * collections. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR hands Parcel data back to that constructor.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AddOn implements Parcelable {

    private Price price;
    private String id;
    private Boolean mandatory;
    private boolean selected;
    private String name;
    private Integer duration;
    private Boolean includesTax;
    private String appointmentId;
    private String membershipEquivalenceName;
    private String serviceDiscountName;

    public AddOn() {
    }

    /**
     * Must read in the same order, and with the same calls, as writeToParcel. readValue returns
     * the boxed Boolean and Integer fields and keeps null, while selected comes from one byte
     * where nonzero means true.
     */
    protected AddOn(Parcel in) {
        price = in.readParcelable(Price.class.getClassLoader());
        id = in.readString();
        mandatory = (Boolean) in.readValue(Boolean.class.getClassLoader());
        selected = in.readByte() != 0;
        name = in.readString();
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        includesTax = (Boolean) in.readValue(Boolean.class.getClassLoader());
        appointmentId = in.readString();
        membershipEquivalenceName = in.readString();
        serviceDiscountName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(price, flags);
        dest.writeString(id);
        dest.writeValue(mandatory);
        // A primitive boolean packed as the byte 1 or 0, since it cannot be null.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(name);
        dest.writeValue(duration);
        dest.writeValue(includesTax);
        dest.writeString(appointmentId);
        dest.writeString(membershipEquivalenceName);
        dest.writeString(serviceDiscountName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddOn> CREATOR = new Creator<AddOn>() {
        @Override
        public AddOn createFromParcel(Parcel in) {
            return new AddOn(in);
        }

        @Override
        public AddOn[] newArray(int size) {
            return new AddOn[size];
        }
    };

    /** The same add-on whatever the copy: the catalogue's, or one rebuilt from a booked visit. */
    @Override
    public boolean equals(Object o) {
        // Only id counts; price, selected and the other fields are ignored. For example, an
        // instance with id "ab1" equals one with "AB1", and a null id never matches.
        return o instanceof AddOn && id != null && id.equalsIgnoreCase(((AddOn) o).id);
    }

    @Override
    public int hashCode() {
        // Lowercases with Locale.ROOT so the hash does not depend on the device locale. "AB1" and
        // "ab1" both hash as "ab1", which matches equals, and a null id hashes to 0.
        return id == null ? 0 : id.toLowerCase(java.util.Locale.ROOT).hashCode();
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Boolean getIncludesTax() {
        return includesTax;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getMembershipEquivalenceName() {
        return membershipEquivalenceName;
    }

    public void setMembershipEquivalenceName(String membershipEquivalenceName) {
        this.membershipEquivalenceName = membershipEquivalenceName;
    }

    public String getServiceDiscountName() {
        return serviceDiscountName;
    }

    public void setServiceDiscountName(String serviceDiscountName) {
        this.serviceDiscountName = serviceDiscountName;
    }
}
