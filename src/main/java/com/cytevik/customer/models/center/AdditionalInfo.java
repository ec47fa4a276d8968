/*
 * Parcelable flags and service-name lists describing what a center offers, such as booking,
 * feedback collection, add-ons and auto-pay. The Parcel constructor reads the five Boolean flags
 * and then the two lists in exactly the order writeToParcel writes them. Any new field must
 * therefore go in at the same position in both methods. Only servicesAvailable has a setter in
 * this class.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdditionalInfo implements Parcelable {

    /**
     * Boxed Booleans, so each flag can be null as well as true or false; writeValue and readValue
     * carry the null through a parcel round trip.
     */
    private Boolean servicesAvailable;
    private Boolean collectFeedback;
    private Boolean canBook;
    private Boolean addonAvailable;
    private Boolean autoPayEnabledAtCenter;
    private List<String> unavailableServices;
    private List<String> availableServices;

    public AdditionalInfo() {
    }

    protected AdditionalInfo(Parcel in) {
        servicesAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        collectFeedback = (Boolean) in.readValue(Boolean.class.getClassLoader());
        canBook = (Boolean) in.readValue(Boolean.class.getClassLoader());
        addonAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        autoPayEnabledAtCenter = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // createStringArrayList returns null when writeStringList was given a null list, so both
        // list getters may return null.
        unavailableServices = in.createStringArrayList();
        availableServices = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(servicesAvailable);
        dest.writeValue(collectFeedback);
        dest.writeValue(canBook);
        dest.writeValue(addonAvailable);
        dest.writeValue(autoPayEnabledAtCenter);
        dest.writeStringList(unavailableServices);
        dest.writeStringList(availableServices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
        @Override
        public AdditionalInfo createFromParcel(Parcel in) {
            return new AdditionalInfo(in);
        }

        @Override
        public AdditionalInfo[] newArray(int size) {
            return new AdditionalInfo[size];
        }
    };

    public Boolean getServicesAvailable() {
        return servicesAvailable;
    }

    public void setServicesAvailable(Boolean servicesAvailable) {
        this.servicesAvailable = servicesAvailable;
    }

    public Boolean getCollectFeedback() {
        return collectFeedback;
    }

    public Boolean getCanBook() {
        return canBook;
    }

    public Boolean getAddonAvailable() {
        return addonAvailable;
    }

    public Boolean getAutoPayEnabledAtCenter() {
        return autoPayEnabledAtCenter;
    }

    /**
     * Returns the same field as getAutoPayEnabledAtCenter; either accessor may be used, and either
     * can return null.
     */
    public Boolean isAutoPayEnabledAtCenter() {
        return autoPayEnabledAtCenter;
    }

    public List<String> getUnavailableServices() {
        return unavailableServices;
    }

    public List<String> getAvailableServices() {
        return availableServices;
    }
}
