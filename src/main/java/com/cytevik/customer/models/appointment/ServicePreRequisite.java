/*
 * Carries one prerequisite of a service, with its id, name, validity flag, validity days and a
 * can-book flag, and parcels these five fields in a fixed order.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class ServicePreRequisite implements Parcelable {

    private String id;
    private String name;
    /**
     * The only field with a setter, so it is the one value callers can change after the object is
     * built.
     */
    private boolean prerequisiteValid;
    private Integer validityDays;
    private boolean canBook;

    public ServicePreRequisite() {
    }

    /**
     * Reads in writeToParcel's order; validityDays uses readValue, so a null count stays null.
     */
    protected ServicePreRequisite(Parcel in) {
        id = in.readString();
        name = in.readString();
        // A non-zero byte reads as true; writeToParcel writes only 1 or 0.
        prerequisiteValid = in.readByte() != 0;
        validityDays = (Integer) in.readValue(Integer.class.getClassLoader());
        canBook = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (prerequisiteValid ? 1 : 0));
        dest.writeValue(validityDays);
        dest.writeByte((byte) (canBook ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServicePreRequisite> CREATOR = new Creator<ServicePreRequisite>() {
        @Override
        public ServicePreRequisite createFromParcel(Parcel in) {
            return new ServicePreRequisite(in);
        }

        @Override
        public ServicePreRequisite[] newArray(int size) {
            return new ServicePreRequisite[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPrerequisiteValid() {
        return prerequisiteValid;
    }

    public void setPrerequisiteValid(boolean prerequisiteValid) {
        this.prerequisiteValid = prerequisiteValid;
    }

    public Integer getValidityDays() {
        return validityDays;
    }

    public boolean isCanBook() {
        return canBook;
    }
}
