/*
 * Wraps a recipient email address and makes it parcelable by writing and reading that one string,
 * which lets GiftCard nest it inside its own parcel.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardRecipientInfo implements Parcelable {

    private String email;

    public GiftCardRecipientInfo() {
    }

    protected GiftCardRecipientInfo(Parcel in) {
        // writeString and readString preserve null, so an unset email stays null after the round
        // trip.
        email = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftCardRecipientInfo> CREATOR = new Creator<GiftCardRecipientInfo>() {
        @Override
        public GiftCardRecipientInfo createFromParcel(Parcel in) {
            return new GiftCardRecipientInfo(in);
        }

        @Override
        public GiftCardRecipientInfo[] newArray(int size) {
            return new GiftCardRecipientInfo[size];
        }
    };

    public String getEmail() {
        return email;
    }
}
