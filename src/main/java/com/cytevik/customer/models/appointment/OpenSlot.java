/*
 * Holds a time string and a boxed view type, both settable, and parcels them as a pair. The view
 * type is written with writeValue so a null value survives the trip rather than becoming 0.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenSlot implements Parcelable {

    private String time;
    private Integer viewType;

    public OpenSlot() {
    }

    protected OpenSlot(Parcel in) {
        time = in.readString();
        // readValue must follow readString here because writeToParcel writes the time first and
        // the view type second.
        viewType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeValue(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OpenSlot> CREATOR = new Creator<OpenSlot>() {
        @Override
        public OpenSlot createFromParcel(Parcel in) {
            return new OpenSlot(in);
        }

        @Override
        public OpenSlot[] newArray(int size) {
            return new OpenSlot[size];
        }
    };

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getViewType() {
        return viewType;
    }

    /**
     * Accepts null, which writeToParcel then records as a null value.
     */
    public void setViewType(Integer viewType) {
        this.viewType = viewType;
    }
}
