/*
 * Records a redemption as an option plus an amount and parcels both. The option goes first,
 * through RedemptionOption's creator, and then the amount, via writeValue so that a null amount
 * stays null. The Parcel constructor must read in that same order.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Redemption implements Parcelable {

    private RedemptionOption option;
    private Double amount;

    public Redemption() {
    }

    protected Redemption(Parcel in) {
        option = in.readParcelable(RedemptionOption.class.getClassLoader());
        amount = (Double) in.readValue(Double.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(option, flags);
        dest.writeValue(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by name whenever a Redemption is read from a parcel.
     */
    public static final Creator<Redemption> CREATOR = new Creator<Redemption>() {
        @Override
        public Redemption createFromParcel(Parcel in) {
            return new Redemption(in);
        }

        @Override
        public Redemption[] newArray(int size) {
            return new Redemption[size];
        }
    };

    public RedemptionOption getOption() {
        return option;
    }

    public Double getAmount() {
        return amount;
    }
}
