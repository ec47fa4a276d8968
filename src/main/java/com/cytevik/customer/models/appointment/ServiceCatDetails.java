/*
 * Holds a catalog service's details: id, name, price and duration, its add-ons, prerequisites and
 * variants, and flags and values for prerequisites, finishing services, parallel groups and
 * catalog frequency. It parcels all eighteen fields in a fixed order that the Parcel constructor
 * mirrors. Boxed Integer and Boolean fields go through writeValue and readValue, so null survives
 * the trip, while primitive booleans go as single bytes. Equality and hashing use only the id.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class ServiceCatDetails implements Parcelable {

    /**
     * The only input to equals and hashCode, and the fallback identity of a ServiceBookedModel
     * that has no variant id.
     */
    private String id;
    private List<AddOn> addOns;
    /**
     * Nullable, so a missing value stays null across a parcel; the primitive variant flag below is
     * a separate field and defaults to false.
     */
    private Boolean hasVariant;
    private List<ServicePreRequisite> prerequisites;
    private Integer duration;
    private String name;
    private Price price;
    private List<Variant> variants;
    private List<String> finishingServiceIDs;
    private boolean enforcePreRequisites;
    private List<String> parallelGroupFKs;
    private boolean variant;
    private boolean clubPreRequisites;
    private Integer preRequisiteValidityDays;
    private Integer prerequisiteType;
    private Boolean hasFinishingService;
    private Integer catalogServiceFrequency;
    private boolean enableCatalogServiceFrequency;

    public ServiceCatDetails() {
    }

    /**
     * Mirrors writeToParcel field for field; the boxed reads must stay at the same positions as
     * the writeValue calls, or the casts fail or read the wrong value.
     */
    protected ServiceCatDetails(Parcel in) {
        id = in.readString();
        // A list written as null is read back as null.
        addOns = in.createTypedArrayList(AddOn.CREATOR);
        hasVariant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        prerequisites = in.createTypedArrayList(ServicePreRequisite.CREATOR);
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // Comes back null when a null price was written.
        price = in.readParcelable(Price.class.getClassLoader());
        variants = in.createTypedArrayList(Variant.CREATOR);
        finishingServiceIDs = in.createStringArrayList();
        enforcePreRequisites = in.readByte() != 0;
        parallelGroupFKs = in.createStringArrayList();
        // Primitive and written as one byte after parallelGroupFKs; unlike hasVariant it cannot be
        // null.
        variant = in.readByte() != 0;
        clubPreRequisites = in.readByte() != 0;
        preRequisiteValidityDays = (Integer) in.readValue(Integer.class.getClassLoader());
        prerequisiteType = (Integer) in.readValue(Integer.class.getClassLoader());
        hasFinishingService = (Boolean) in.readValue(Boolean.class.getClassLoader());
        catalogServiceFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        enableCatalogServiceFrequency = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must keep its place relative to the constructor's reads.
        dest.writeString(id);
        dest.writeTypedList(addOns);
        dest.writeValue(hasVariant);
        dest.writeTypedList(prerequisites);
        dest.writeValue(duration);
        dest.writeString(name);
        dest.writeParcelable(price, flags);
        dest.writeTypedList(variants);
        dest.writeStringList(finishingServiceIDs);
        dest.writeByte((byte) (enforcePreRequisites ? 1 : 0));
        dest.writeStringList(parallelGroupFKs);
        dest.writeByte((byte) (variant ? 1 : 0));
        dest.writeByte((byte) (clubPreRequisites ? 1 : 0));
        dest.writeValue(preRequisiteValidityDays);
        dest.writeValue(prerequisiteType);
        dest.writeValue(hasFinishingService);
        dest.writeValue(catalogServiceFrequency);
        dest.writeByte((byte) (enableCatalogServiceFrequency ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceCatDetails> CREATOR = new Creator<ServiceCatDetails>() {
        @Override
        public ServiceCatDetails createFromParcel(Parcel in) {
            return new ServiceCatDetails(in);
        }

        @Override
        public ServiceCatDetails[] newArray(int size) {
            return new ServiceCatDetails[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returned as stored and may be null; the getters below do the same for the other lists.
     */
    public List<AddOn> getAddOns() {
        return addOns;
    }

    public Boolean getHasVariant() {
        return hasVariant;
    }

    public List<ServicePreRequisite> getPrerequisites() {
        return prerequisites;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public List<String> getFinishingServiceIDs() {
        return finishingServiceIDs;
    }

    public boolean isEnforcePreRequisites() {
        return enforcePreRequisites;
    }

    public List<String> getParallelGroupFKs() {
        return parallelGroupFKs;
    }

    public boolean isVariant() {
        return variant;
    }

    public boolean isClubPreRequisites() {
        return clubPreRequisites;
    }

    public Integer getPreRequisiteValidityDays() {
        return preRequisiteValidityDays;
    }

    public Integer getPrerequisiteType() {
        return prerequisiteType;
    }

    public Boolean getHasFinishingService() {
        return hasFinishingService;
    }

    public Integer getCatalogServiceFrequency() {
        return catalogServiceFrequency;
    }

    public boolean isEnableCatalogServiceFrequency() {
        return enableCatalogServiceFrequency;
    }

    /** The details of one service are the same details wherever they travel (a booking is matched on them). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Example: two instances with id "s1" are equal whatever their names or prices; with a
        // null id an instance equals only itself.
        return o instanceof ServiceCatDetails && id != null && id.equals(((ServiceCatDetails) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and id-less instances use the identity
        // hash.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
