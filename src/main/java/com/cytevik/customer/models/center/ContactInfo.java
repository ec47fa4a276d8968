/*
 * Parcelable pair of Phone numbers for a center, each nested through writeParcelable and read back
 * with readParcelable.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;
import com.cytevik.customer.models.appointment.Phone;

public class ContactInfo implements Parcelable {

    private Phone phone1;
    private Phone phone2;

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
        // phone1 must be read first and phone2 second, matching writeToParcel; swapping the order
        // in only one method swaps the two numbers after a round trip. Either phone may be null.
        phone1 = in.readParcelable(Phone.class.getClassLoader());
        phone2 = in.readParcelable(Phone.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(phone1, flags);
        dest.writeParcelable(phone2, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public Phone getPhone1() {
        return phone1;
    }

    public Phone getPhone2() {
        return phone2;
    }
}
