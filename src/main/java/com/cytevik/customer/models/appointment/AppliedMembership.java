/*
 * Parcelable record of a membership applied to a price, holding an action string and the discount
 * amount, read through getters.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AppliedMembership implements Parcelable {

    private String action;
    /**
     * Primitive, so it is 0.0 when no value is given and is never null.
     */
    private double discountAmount;

    public AppliedMembership() {
    }

    /**
     * Mirrors writeToParcel: action as a string, then discountAmount as a double. Both sides must
     * keep this order.
     */
    protected AppliedMembership(Parcel in) {
        action = in.readString();
        discountAmount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeDouble(discountAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppliedMembership> CREATOR = new Creator<AppliedMembership>() {
        @Override
        public AppliedMembership createFromParcel(Parcel in) {
            return new AppliedMembership(in);
        }

        @Override
        public AppliedMembership[] newArray(int size) {
            return new AppliedMembership[size];
        }
    };

    public String getAction() {
        return action;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }
}
