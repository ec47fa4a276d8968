/*
 * Parcelable item pairing one CenterNew with an error-message flag and a list of OpenSlot entries.
 * The center is nested with writeParcelable, the flag with writeValue and the slots with
 * writeTypedList. The Parcel constructor reads them back in that same order with the matching
 * calls.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;
import com.cytevik.customer.models.appointment.OpenSlot;
import java.util.List;

public class CenterPickerModelNew implements Parcelable {

    private CenterNew center;
    /**
     * Boxed Boolean, so it may be null; writeValue and readValue keep the null across a round
     * trip.
     */
    private Boolean showErrorMessage;
    private List<OpenSlot> openSlots;

    public CenterPickerModelNew() {
    }

    protected CenterPickerModelNew(Parcel in) {
        center = in.readParcelable(CenterNew.class.getClassLoader());
        showErrorMessage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // writeTypedList stores elements without their class names, so the read must supply
        // OpenSlot.CREATOR and every element must be an OpenSlot. A null list reads back as null.
        openSlots = in.createTypedArrayList(OpenSlot.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(center, flags);
        dest.writeValue(showErrorMessage);
        dest.writeTypedList(openSlots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CenterPickerModelNew> CREATOR = new Creator<CenterPickerModelNew>() {
        @Override
        public CenterPickerModelNew createFromParcel(Parcel in) {
            return new CenterPickerModelNew(in);
        }

        @Override
        public CenterPickerModelNew[] newArray(int size) {
            return new CenterPickerModelNew[size];
        }
    };

    public CenterNew getCenter() {
        return center;
    }

    public void setCenter(CenterNew center) {
        this.center = center;
    }

    public Boolean getShowErrorMessage() {
        return showErrorMessage;
    }

    public void setShowErrorMessage(Boolean showErrorMessage) {
        this.showErrorMessage = showErrorMessage;
    }

    public List<OpenSlot> getOpenSlots() {
        return openSlots;
    }

    public void setOpenSlots(List<OpenSlot> openSlots) {
        this.openSlots = openSlots;
    }
}
