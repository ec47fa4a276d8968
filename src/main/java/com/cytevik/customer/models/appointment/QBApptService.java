/*
 * Describes one service inside a quick-book booking: the requested therapist gender, the chosen
 * therapist, add-on and variant flags, prerequisite settings, a parent id and parallel group keys.
 * The type is recursive, because selectedAddons holds further QBApptService objects. Parceling
 * therefore walks the add-on tree depth first through this class's own CREATOR. Fields are written
 * and read in one fixed order, and only getters are exposed.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class QBApptService implements Parcelable {

    private Integer requestedTherapistGender;
    private RequestedTherapist selectedTherapist;
    private String id;
    /**
     * Add-ons reuse this type, so an add-on can carry isAddon, a parentId and even its own
     * selectedAddons.
     */
    private List<QBApptService> selectedAddons;
    private String appointmentId;
    private Boolean hasAddons;
    private Boolean isAddon;
    private String displayName;
    private Boolean enforcePreRequisites;
    private String name;
    private Integer preRequisiteValidityDays;
    private Boolean hasVariant;
    private String parentId;
    private List<String> parallelGroupFKs;

    public QBApptService() {
    }

    /**
     * Each read mirrors one write in writeToParcel. A nested add-on is read completely, including
     * its own add-ons, before appointmentId is read. A change in any field's position therefore
     * breaks every level of the tree.
     */
    protected QBApptService(Parcel in) {
        requestedTherapistGender = (Integer) in.readValue(Integer.class.getClassLoader());
        selectedTherapist = in.readParcelable(RequestedTherapist.class.getClassLoader());
        id = in.readString();
        // Uses the CREATOR of this same class, so the recursion stops only at an add-on whose list
        // is null or empty.
        selectedAddons = in.createTypedArrayList(QBApptService.CREATOR);
        appointmentId = in.readString();
        hasAddons = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isAddon = (Boolean) in.readValue(Boolean.class.getClassLoader());
        displayName = in.readString();
        enforcePreRequisites = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        preRequisiteValidityDays = (Integer) in.readValue(Integer.class.getClassLoader());
        hasVariant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        parentId = in.readString();
        parallelGroupFKs = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(requestedTherapistGender);
        // A null therapist is written as null and rebuilt as null, so getSelectedTherapist may
        // return null.
        dest.writeParcelable(selectedTherapist, flags);
        dest.writeString(id);
        dest.writeTypedList(selectedAddons);
        dest.writeString(appointmentId);
        dest.writeValue(hasAddons);
        dest.writeValue(isAddon);
        dest.writeString(displayName);
        dest.writeValue(enforcePreRequisites);
        dest.writeString(name);
        dest.writeValue(preRequisiteValidityDays);
        dest.writeValue(hasVariant);
        dest.writeString(parentId);
        // writeStringList and createStringArrayList keep a null list as null and an empty list as
        // empty.
        dest.writeStringList(parallelGroupFKs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QBApptService> CREATOR = new Creator<QBApptService>() {
        @Override
        public QBApptService createFromParcel(Parcel in) {
            return new QBApptService(in);
        }

        @Override
        public QBApptService[] newArray(int size) {
            return new QBApptService[size];
        }
    };

    public Integer getRequestedTherapistGender() {
        return requestedTherapistGender;
    }

    public RequestedTherapist getSelectedTherapist() {
        return selectedTherapist;
    }

    public String getId() {
        return id;
    }

    public List<QBApptService> getSelectedAddons() {
        return selectedAddons;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public Boolean getHasAddons() {
        return hasAddons;
    }

    public Boolean getIsAddon() {
        return isAddon;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Boolean getEnforcePreRequisites() {
        return enforcePreRequisites;
    }

    public String getName() {
        return name;
    }

    public Integer getPreRequisiteValidityDays() {
        return preRequisiteValidityDays;
    }

    public Boolean getHasVariant() {
        return hasVariant;
    }

    public String getParentId() {
        return parentId;
    }

    public List<String> getParallelGroupFKs() {
        return parallelGroupFKs;
    }
}
