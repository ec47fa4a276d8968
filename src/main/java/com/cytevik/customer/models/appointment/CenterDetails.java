/*
 * Detailed data for one center: phone, address, coordinates, self-check-in radius,
 * cancellation-fee duration, names, feature flags and a feedback link. It is Parcelable, so it can
 * be handed between components; writeToParcel and the Parcel constructor move all thirteen fields
 * in one fixed order. Setters exist only for the id, the names, the address and the coordinates,
 * so a caller can build a minimal instance locally. The other fields can only be read.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import com.cytevik.customer.models.center.AddressInfo;

public class CenterDetails implements Parcelable {

    /**
     * Phone and AddressInfo are nested Parcelables and may be null.
     */
    private Phone phone1;
    private AddressInfo addressInfo;
    /**
     * Latitude and longitude are primitive doubles, so an unset coordinate reads as 0.0, not null.
     */
    private double latitude;
    private double longitude;
    private Integer selfCheckinRadius;
    private Integer cancellationFeeDuration;
    private String displayName;
    private String name;
    private String id;
    private Boolean isSelfCheckinEnabled;
    private Boolean isSelfPayEnabled;
    private Boolean isAutoPayEnabled;
    private String feedbackLink;

    public CenterDetails() {
    }

    /**
     * Reads must follow the write order exactly. For example, swapping the two readDouble calls
     * would swap latitude and longitude without any error.
     */
    protected CenterDetails(Parcel in) {
        phone1 = in.readParcelable(Phone.class.getClassLoader());
        addressInfo = in.readParcelable(AddressInfo.class.getClassLoader());
        latitude = in.readDouble();
        longitude = in.readDouble();
        // The boxed Integer and Boolean fields use readValue so their null state survives the
        // parcel.
        selfCheckinRadius = (Integer) in.readValue(Integer.class.getClassLoader());
        cancellationFeeDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        displayName = in.readString();
        name = in.readString();
        id = in.readString();
        isSelfCheckinEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isSelfPayEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isAutoPayEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        feedbackLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(phone1, flags);
        dest.writeParcelable(addressInfo, flags);
        // writeDouble cannot carry null, which is why these two fields are primitives.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeValue(selfCheckinRadius);
        dest.writeValue(cancellationFeeDuration);
        dest.writeString(displayName);
        dest.writeString(name);
        dest.writeString(id);
        // The three feature flags are Booleans written with writeValue, so each can be true, false
        // or null. Callers that unbox them must handle null.
        dest.writeValue(isSelfCheckinEnabled);
        dest.writeValue(isSelfPayEnabled);
        dest.writeValue(isAutoPayEnabled);
        dest.writeString(feedbackLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CenterDetails> CREATOR = new Creator<CenterDetails>() {
        @Override
        public CenterDetails createFromParcel(Parcel in) {
            return new CenterDetails(in);
        }

        @Override
        public CenterDetails[] newArray(int size) {
            return new CenterDetails[size];
        }
    };

    public Phone getPhone1() {
        return phone1;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Integer getSelfCheckinRadius() {
        return selfCheckinRadius;
    }

    public Integer getCancellationFeeDuration() {
        return cancellationFeeDuration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsSelfCheckinEnabled() {
        return isSelfCheckinEnabled;
    }

    public Boolean getIsSelfPayEnabled() {
        return isSelfPayEnabled;
    }

    public Boolean getIsAutoPayEnabled() {
        return isAutoPayEnabled;
    }

    public String getFeedbackLink() {
        return feedbackLink;
    }

    /**
     * The setters cover id, name, displayName, addressInfo, latitude and longitude. Everything
     * else stays at its default on an instance built this way.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
