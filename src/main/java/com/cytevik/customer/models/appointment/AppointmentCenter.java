/*
 * Parcelable centre record with an id, a name and up to two Phone entries, readable and writable
 * through getters and setters.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentCenter implements Parcelable {

    /**
     * Declared first but sent last in the Parcel.
     */
    private String id;

    private Phone phone1;
    private Phone phone2;
    private String name;

    public AppointmentCenter() {
    }

    /**
     * The Parcel order is phone1, phone2, name, id, not the field declaration order, and
     * writeToParcel uses the same sequence. Both must change together, or id and name would be
     * read from each other's slots.
     */
    protected AppointmentCenter(Parcel in) {
        phone1 = in.readParcelable(Phone.class.getClassLoader());
        phone2 = in.readParcelable(Phone.class.getClassLoader());
        name = in.readString();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes a null Phone as a null marker, so readParcelable gives null back
        // for a missing phone.
        dest.writeParcelable(phone1, flags);
        dest.writeParcelable(phone2, flags);
        dest.writeString(name);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentCenter> CREATOR = new Creator<AppointmentCenter>() {
        @Override
        public AppointmentCenter createFromParcel(Parcel in) {
            return new AppointmentCenter(in);
        }

        @Override
        public AppointmentCenter[] newArray(int size) {
            return new AppointmentCenter[size];
        }
    };

    public Phone getPhone1() {
        return phone1;
    }

    public Phone getPhone2() {
        return phone2;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone1(Phone phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(Phone phone2) {
        this.phone2 = phone2;
    }
}
