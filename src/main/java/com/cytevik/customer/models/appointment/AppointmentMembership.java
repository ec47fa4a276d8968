/*
 * Wraps one Membership value so it can be passed between Android components as a Parcelable. The
 * parcel holds only that nested value. writeToParcel stores it and the Parcel constructor reads it
 * back from the same position.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentMembership implements Parcelable {

    private Membership membership;

    public AppointmentMembership() {
    }

    protected AppointmentMembership(Parcel in) {
        // A membership written as null comes back as null here, so getMembership can return null
        // after unparceling.
        membership = in.readParcelable(Membership.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(membership, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentMembership> CREATOR = new Creator<AppointmentMembership>() {
        @Override
        public AppointmentMembership createFromParcel(Parcel in) {
            return new AppointmentMembership(in);
        }

        @Override
        public AppointmentMembership[] newArray(int size) {
            return new AppointmentMembership[size];
        }
    };

    /**
     * No setter exists, so on an instance built with the no-arg constructor this returns null.
     */
    public Membership getMembership() {
        return membership;
    }
}
