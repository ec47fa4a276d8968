/*
 * Represents a guest profile with names, contact details, marketing consent strings, self-service
 * flags, a mobile phone and memberships, and flattens it into a Parcel so it can move between
 * Android components. Identity rests on the id alone: equals and hashCode ignore every other
 * field, so two copies with different names but the same id count as one guest. The setters cover
 * only the id, the names and the email.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Guest implements Parcelable {

    private String id;
    private Integer gender;
    private String firstName;
    private String lastName;
    private String email;
    private Boolean enableSelfCheckIn;
    private Boolean enableSelfPay;
    private Phone mobilePhone;
    private String receiveMarketingEMail;
    private String receiveMarketingSMS;
    private String receiveTransactionalSMS;
    private java.util.List<Membership> memberships;

    public Boolean getEnableSelfCheckIn() {
        return enableSelfCheckIn;
    }

    public Boolean getEnableSelfPay() {
        return enableSelfPay;
    }

    public Guest() {
    }

    protected Guest(Parcel in) {
        id = in.readString();
        gender = (Integer) in.readValue(Integer.class.getClassLoader());
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        enableSelfCheckIn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        enableSelfPay = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The phone goes in through writeValue, which tags its type, and readValue uses that tag
        // with Phone's class loader to rebuild it.
        mobilePhone = (Phone) in.readValue(Phone.class.getClassLoader());
        receiveMarketingEMail = in.readString();
        receiveMarketingSMS = in.readString();
        receiveTransactionalSMS = in.readString();
        // Memberships come last because writeToParcel writes them last; the list must be read
        // after every scalar field.
        memberships = readMemberships(in);
    }

    /**
     * readValue returns Object, so this cast to a typed list is unchecked; element types are not
     * verified here, only when a caller uses them.
     */
    @SuppressWarnings("unchecked")
    private static java.util.List<Membership> readMemberships(Parcel in) {
        return (java.util.List<Membership>) in.readValue(Membership.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeValue(gender);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeValue(enableSelfCheckIn);
        dest.writeValue(enableSelfPay);
        dest.writeValue(mobilePhone);
        dest.writeString(receiveMarketingEMail);
        dest.writeString(receiveMarketingSMS);
        dest.writeString(receiveTransactionalSMS);
        dest.writeValue(memberships);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Guest> CREATOR = new Creator<Guest>() {
        @Override
        public Guest createFromParcel(Parcel in) {
            return new Guest(in);
        }

        @Override
        public Guest[] newArray(int size) {
            return new Guest[size];
        }
    };

    public String getId() {
        return id;
    }

    public Integer getGender() {
        return gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public Phone getMobilePhone() {
        return mobilePhone;
    }

    public String getReceiveMarketingEMail() {
        return receiveMarketingEMail;
    }

    public String getReceiveMarketingSMS() {
        return receiveMarketingSMS;
    }

    public String getReceiveTransactionalSMS() {
        return receiveTransactionalSMS;
    }

    public java.util.List<Membership> getMemberships() {
        return memberships;
    }

    /** Guests are the same profile when their ids match (the queue screens merge selections by it). */
    @Override
    public boolean equals(Object o) {
        // Two guests with null ids are equal only when they are the same instance, so profiles
        // without ids never merge with each other.
        return this == o || o instanceof Guest && id != null && id.equals(((Guest) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because equal ids give equal hashes. Every guest with a null id
        // hashes to 0, so two such guests share a bucket but still differ under equals.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Changing the id changes equals and hashCode, so a guest already held in a HashSet or used as
     * a HashMap key can no longer be found after this call.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
