/*
 * Carries a service or add-on entry with its catalog name, parent and appointment ids, progress,
 * time and display flags, and a list of selected add-ons of this same type. Parceling writes the
 * thirteen fields in one order that the Parcel constructor reads back. The add-on list is written
 * through writeTypedList, so each nested entry parcels itself the same way. Boxed fields go
 * through writeValue, so null survives the trip.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class WebstoreCustomServiceModel implements Parcelable {

    private String id;
    private String catalogName;
    private Boolean isAddon;
    private String appointmentId;
    private String name;
    private Integer progress;
    private Integer time;
    private Boolean tipsEnabled;
    /**
     * Nests entries of this same class; parceling recurses once per level, and a null list is
     * written and read back as null.
     */
    private List<WebstoreCustomServiceModel> selectedAddons;
    private Boolean showInCatalog;
    private String parentId;
    private Boolean isVariant;
    private Boolean hasVariant;

    public WebstoreCustomServiceModel() {
    }

    /**
     * Reads in writeToParcel's order; the nested list is rebuilt through CREATOR, which is
     * initialised when the class loads, before any parcel is read.
     */
    protected WebstoreCustomServiceModel(Parcel in) {
        id = in.readString();
        catalogName = in.readString();
        isAddon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        appointmentId = in.readString();
        name = in.readString();
        progress = (Integer) in.readValue(Integer.class.getClassLoader());
        time = (Integer) in.readValue(Integer.class.getClassLoader());
        tipsEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        selectedAddons = in.createTypedArrayList(WebstoreCustomServiceModel.CREATOR);
        showInCatalog = (Boolean) in.readValue(Boolean.class.getClassLoader());
        parentId = in.readString();
        isVariant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasVariant = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(catalogName);
        dest.writeValue(isAddon);
        dest.writeString(appointmentId);
        dest.writeString(name);
        dest.writeValue(progress);
        dest.writeValue(time);
        dest.writeValue(tipsEnabled);
        dest.writeTypedList(selectedAddons);
        dest.writeValue(showInCatalog);
        dest.writeString(parentId);
        dest.writeValue(isVariant);
        dest.writeValue(hasVariant);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebstoreCustomServiceModel> CREATOR = new Creator<WebstoreCustomServiceModel>() {
        @Override
        public WebstoreCustomServiceModel createFromParcel(Parcel in) {
            return new WebstoreCustomServiceModel(in);
        }

        @Override
        public WebstoreCustomServiceModel[] newArray(int size) {
            return new WebstoreCustomServiceModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public Boolean getIsAddon() {
        return isAddon;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getName() {
        return name;
    }

    public Integer getProgress() {
        return progress;
    }

    public Integer getTime() {
        return time;
    }

    public Boolean getTipsEnabled() {
        return tipsEnabled;
    }

    /**
     * Returned as stored and may be null, for example after a parcel that carried a null list.
     */
    public List<WebstoreCustomServiceModel> getSelectedAddons() {
        return selectedAddons;
    }

    public Boolean getShowInCatalog() {
        return showInCatalog;
    }

    public String getParentId() {
        return parentId;
    }

    public Boolean getIsVariant() {
        return isVariant;
    }

    public Boolean getHasVariant() {
        return hasVariant;
    }

    /**
     * Only id, name, isAddon, appointmentId, progress and time have setters here; the rest have
     * getters only.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsAddon(Boolean isAddon) {
        this.isAddon = isAddon;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    /**
     * progress and time are boxed, so passing null keeps them null through a parcel.
     */
    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}
