/*
 * Names a redemption kind with a boxed numeric mode and a display name. Both are parceled in a
 * fixed order so that Redemption can embed this object.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class RedemptionOption implements Parcelable {

    private Integer mode;
    private String name;

    public RedemptionOption() {
    }

    protected RedemptionOption(Parcel in) {
        // readValue returns null if the mode was null when written, so getMode may return null
        // rather than 0.
        mode = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mode);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedemptionOption> CREATOR = new Creator<RedemptionOption>() {
        @Override
        public RedemptionOption createFromParcel(Parcel in) {
            return new RedemptionOption(in);
        }

        @Override
        public RedemptionOption[] newArray(int size) {
            return new RedemptionOption[size];
        }
    };

    public Integer getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }
}
