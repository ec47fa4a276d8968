/*
 * Describes a therapist who can be requested for a service: names in several forms, a boxed gender
 * code, an id, a price and a discounted price, and a selected flag. QBApptService embeds one as
 * its selected therapist and parcels it through this class's CREATOR. Setters exist for
 * displayName, gender, name, id, firstName and selected. The prices, fullName and lastName change
 * only in the Parcel constructor.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestedTherapist implements Parcelable {

    private String displayName;
    private Integer gender;
    private String name;
    private String id;
    private String firstName;
    /**
     * Primitive, so it defaults to false and is parceled as a single byte.
     */
    private boolean selected;
    private Double price;
    private Double discountedPrice;
    private String fullName;
    private String lastName;

    public RequestedTherapist() {
    }

    /**
     * The order of these ten reads must equal the order of the writes in writeToParcel.
     */
    protected RequestedTherapist(Parcel in) {
        displayName = in.readString();
        gender = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        id = in.readString();
        firstName = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        selected = in.readByte() != 0;
        price = (Double) in.readValue(Double.class.getClassLoader());
        discountedPrice = (Double) in.readValue(Double.class.getClassLoader());
        fullName = in.readString();
        lastName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeValue(gender);
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(firstName);
        // Stores the flag as 1 for true and 0 for false, matching the constructor's comparison
        // against 0.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeValue(price);
        dest.writeValue(discountedPrice);
        dest.writeString(fullName);
        dest.writeString(lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RequestedTherapist> CREATOR = new Creator<RequestedTherapist>() {
        @Override
        public RequestedTherapist createFromParcel(Parcel in) {
            return new RequestedTherapist(in);
        }

        @Override
        public RequestedTherapist[] newArray(int size) {
            return new RequestedTherapist[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * selected has a setter but no getter; its value still travels through the parcel.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Double getPrice() {
        return price;
    }

    public Double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLastName() {
        return lastName;
    }
}
