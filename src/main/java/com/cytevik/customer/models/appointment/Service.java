/*
 * Models one bookable service with its price, deposit, prerequisites, add-ons, finishing services,
 * parallel grouping and many display and booking switches. All twenty-nine fields are parceled in
 * one fixed order so a service can move between Android components. compareTo orders services by
 * sortOrder, so lists of them can be sorted with the standard collection sort. Several fields have
 * setters, for example selected, loaded and the prerequisite settings, while others, such as price
 * and deposit, change only in the Parcel constructor.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class Service implements Parcelable, Comparable<Service> {

    private String id;
    /**
     * Primitive boolean flags such as this one are parceled as one byte each and default to false.
     * The boxed Boolean fields go through writeValue instead, so they can also be null.
     */
    private boolean selected;
    private List<ServicePreRequisite> prerequisites;
    private String name;
    private Price price;
    private String displayName;
    private Integer prerequisiteType;
    private boolean enforcePreRequisites;
    private Deposit deposit;
    private String description;
    private boolean clubPreRequisites;
    private boolean includesTax;
    private Integer duration;
    /**
     * Has a setter and is parceled like the other flags, so its value survives a trip between
     * components.
     */
    private boolean loaded;
    private Integer catalogServiceFrequency;
    /**
     * Boxed Booleans such as this one keep unset (null) apart from false, both in the object and
     * across a parcel.
     */
    private Boolean hasVariant;
    private Boolean hasFinishingService;
    private Boolean showPrice;
    private boolean enableCatalogServiceFrequency;
    private List<String> finishingServiceIDs;
    private Integer preRequisiteValidityDays;
    private boolean enforceDeposit;
    private boolean tipsEnabledForService;
    private Boolean addOn;
    private Boolean hasAddOns;
    /**
     * A single group key is kept here and a list is kept in parallelGroupFKs. Both are parceled as
     * separate fields, and nothing in this class keeps them in step.
     */
    private String parallelGroupFK;
    /**
     * Drives compareTo: a null value sorts this service after every service that has one.
     */
    private Integer sortOrder;
    private List<AddOn> addOns;
    private List<String> parallelGroupFKs;

    public Service() {
    }

    /**
     * Reads must follow writeToParcel exactly: each primitive flag is one byte, each boxed value
     * one readValue, and each list a typed or string list. Moving a single line without the
     * matching write shifts every later field and yields wrong values or a failed read.
     */
    protected Service(Parcel in) {
        id = in.readString();
        selected = in.readByte() != 0;
        // Null when a null list was written; otherwise a fresh list built through
        // ServicePreRequisite.CREATOR.
        prerequisites = in.createTypedArrayList(ServicePreRequisite.CREATOR);
        name = in.readString();
        // The nested Price here, and Deposit below, each come through their own Parcelable creator
        // and may be null.
        price = in.readParcelable(Price.class.getClassLoader());
        displayName = in.readString();
        prerequisiteType = (Integer) in.readValue(Integer.class.getClassLoader());
        enforcePreRequisites = in.readByte() != 0;
        deposit = in.readParcelable(Deposit.class.getClassLoader());
        description = in.readString();
        clubPreRequisites = in.readByte() != 0;
        includesTax = in.readByte() != 0;
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        loaded = in.readByte() != 0;
        catalogServiceFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        hasVariant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasFinishingService = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showPrice = (Boolean) in.readValue(Boolean.class.getClassLoader());
        enableCatalogServiceFrequency = in.readByte() != 0;
        finishingServiceIDs = in.createStringArrayList();
        preRequisiteValidityDays = (Integer) in.readValue(Integer.class.getClassLoader());
        enforceDeposit = in.readByte() != 0;
        tipsEnabledForService = in.readByte() != 0;
        addOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hasAddOns = (Boolean) in.readValue(Boolean.class.getClassLoader());
        parallelGroupFK = in.readString();
        sortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        // Add-ons are rebuilt through AddOn.CREATOR after sortOrder, matching their position in
        // writeToParcel.
        addOns = in.createTypedArrayList(AddOn.CREATOR);
        parallelGroupFKs = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout shared with the Parcel constructor. A new
        // field must be added at the same position in both places.
        dest.writeString(id);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeTypedList(prerequisites);
        dest.writeString(name);
        dest.writeParcelable(price, flags);
        dest.writeString(displayName);
        dest.writeValue(prerequisiteType);
        dest.writeByte((byte) (enforcePreRequisites ? 1 : 0));
        dest.writeParcelable(deposit, flags);
        dest.writeString(description);
        dest.writeByte((byte) (clubPreRequisites ? 1 : 0));
        dest.writeByte((byte) (includesTax ? 1 : 0));
        dest.writeValue(duration);
        dest.writeByte((byte) (loaded ? 1 : 0));
        dest.writeValue(catalogServiceFrequency);
        dest.writeValue(hasVariant);
        dest.writeValue(hasFinishingService);
        dest.writeValue(showPrice);
        dest.writeByte((byte) (enableCatalogServiceFrequency ? 1 : 0));
        dest.writeStringList(finishingServiceIDs);
        dest.writeValue(preRequisiteValidityDays);
        dest.writeByte((byte) (enforceDeposit ? 1 : 0));
        dest.writeByte((byte) (tipsEnabledForService ? 1 : 0));
        dest.writeValue(addOn);
        dest.writeValue(hasAddOns);
        dest.writeString(parallelGroupFK);
        dest.writeValue(sortOrder);
        dest.writeTypedList(addOns);
        dest.writeStringList(parallelGroupFKs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name to rebuild a Service, or an array of them, from a parcel.
     */
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ServicePreRequisite> getPrerequisites() {
        return prerequisites;
    }

    public void setPrerequisites(List<ServicePreRequisite> prerequisites) {
        this.prerequisites = prerequisites;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Price getPrice() {
        return price;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getPrerequisiteType() {
        return prerequisiteType;
    }

    public void setPrerequisiteType(Integer prerequisiteType) {
        this.prerequisiteType = prerequisiteType;
    }

    public boolean isEnforcePreRequisites() {
        return enforcePreRequisites;
    }

    public void setEnforcePreRequisites(boolean enforcePreRequisites) {
        this.enforcePreRequisites = enforcePreRequisites;
    }

    public Deposit getDeposit() {
        return deposit;
    }

    public String getDescription() {
        return description;
    }

    public boolean isClubPreRequisites() {
        return clubPreRequisites;
    }

    public void setClubPreRequisites(boolean clubPreRequisites) {
        this.clubPreRequisites = clubPreRequisites;
    }

    public boolean isIncludesTax() {
        return includesTax;
    }

    public Integer getDuration() {
        return duration;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public Integer getCatalogServiceFrequency() {
        return catalogServiceFrequency;
    }

    public void setCatalogServiceFrequency(Integer catalogServiceFrequency) {
        this.catalogServiceFrequency = catalogServiceFrequency;
    }

    public Boolean getHasVariant() {
        return hasVariant;
    }

    public Boolean getHasFinishingService() {
        return hasFinishingService;
    }

    public void setHasFinishingService(Boolean hasFinishingService) {
        this.hasFinishingService = hasFinishingService;
    }

    public Boolean getShowPrice() {
        return showPrice;
    }

    public boolean isEnableCatalogServiceFrequency() {
        return enableCatalogServiceFrequency;
    }

    public void setEnableCatalogServiceFrequency(boolean enableCatalogServiceFrequency) {
        this.enableCatalogServiceFrequency = enableCatalogServiceFrequency;
    }

    public List<String> getFinishingServiceIDs() {
        return finishingServiceIDs;
    }

    public void setFinishingServiceIDs(List<String> finishingServiceIDs) {
        this.finishingServiceIDs = finishingServiceIDs;
    }

    public Integer getPreRequisiteValidityDays() {
        return preRequisiteValidityDays;
    }

    public void setPreRequisiteValidityDays(Integer preRequisiteValidityDays) {
        this.preRequisiteValidityDays = preRequisiteValidityDays;
    }

    public boolean isEnforceDeposit() {
        return enforceDeposit;
    }

    public boolean isTipsEnabledForService() {
        return tipsEnabledForService;
    }

    public Boolean getAddOn() {
        return addOn;
    }

    public Boolean getHasAddOns() {
        return hasAddOns;
    }

    public String getParallelGroupFK() {
        return parallelGroupFK;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public List<AddOn> getAddOns() {
        return addOns;
    }

    /**
     * Replaces the add-on list by reference without updating hasAddOns, so the flag and the list
     * can disagree.
     */
    public void setAddOns(List<AddOn> addOns) {
        this.addOns = addOns;
    }

    public void setParallelGroupFKs(List<String> parallelGroupFKs) {
        this.parallelGroupFKs = parallelGroupFKs;
    }

    /**
     * Natural order: ascending sortOrder; entries without a sortOrder come last.
     */
    @Override
    public int compareTo(Service other) {
        // When this sortOrder is null, the result is 0 against another null and 1 against any
        // number, which places this service later.
        if (sortOrder == null) {
            return other.sortOrder == null ? 0 : 1;
        }
        // This side has a number and the other does not, so this service comes first.
        if (other.sortOrder == null) {
            return -1;
        }
        // Both values are set, so Integer comparison decides: 2 against 5 gives a negative result
        // and 5 against 2 a positive one. Sorting services with sortOrder 5, null and 2 therefore
        // yields 2, 5, null.
        return sortOrder.compareTo(other.sortOrder);
    }

    public List<String> getParallelGroupFKs() {
        return parallelGroupFKs;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * hasVariant is boxed, so passing null is allowed and is parceled as null.
     */
    public void setHasVariant(Boolean hasVariant) {
        this.hasVariant = hasVariant;
    }
}
