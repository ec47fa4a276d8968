/*
 * Parcelable holder for a state name, nested in CenterNew; its single string is the only thing
 * written to or read from the parcel.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;

public class State implements Parcelable {

    private String name;

    public State() {
    }

    protected State(Parcel in) {
        // readString returns null where a null name was written.
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel in) {
            return new State(in);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    public String getName() {
        return name;
    }
}
