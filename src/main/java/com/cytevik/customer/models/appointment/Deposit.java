/*
 * A deposit with an amount and a type code. It is Parcelable, and both values are written and read
 * with writeValue and readValue, so either one keeps a null through the parcel.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class Deposit implements Parcelable {

    private Double depositAmount;
    private Integer depositType;

    public Deposit() {
    }

    protected Deposit(Parcel in) {
        // The amount is read before the type, in the same order writeToParcel writes them.
        depositAmount = (Double) in.readValue(Double.class.getClassLoader());
        depositType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(depositAmount);
        dest.writeValue(depositType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Deposit> CREATOR = new Creator<Deposit>() {
        @Override
        public Deposit createFromParcel(Parcel in) {
            return new Deposit(in);
        }

        @Override
        public Deposit[] newArray(int size) {
            return new Deposit[size];
        }
    };

    /**
     * Boxed Double, so callers must check for null before unboxing it into arithmetic.
     */
    public Double getDepositAmount() {
        return depositAmount;
    }

    public Integer getDepositType() {
        return depositType;
    }
}
