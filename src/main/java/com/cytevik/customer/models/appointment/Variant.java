/*
 * Holds one variant of a service: its id, name, description, price and duration, its prerequisites
 * and their rules, finishing services, parallel group keys, sort order, and the selected and
 * loaded flags. All twenty fields go through the Parcel in one fixed order, and boxed values are
 * written by writeValue so null survives. Its id is the first choice of identity for a booked
 * service. compareTo orders variants by sortOrder for sorting and sorted collections.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class Variant implements Parcelable, Comparable<Variant> {

    /**
     * Read by ServiceBookedModel.bookedId, where a non-null id takes precedence over the category
     * details id.
     */
    private String id;
    /**
     * Mutable flag with a setter, parceled as one byte so its value survives a trip between
     * components.
     */
    private boolean selected;
    private Integer prerequisiteType;
    private String name;
    private List<ServicePreRequisite> prerequisites;
    private Price price;
    private boolean clubPreRequisites;
    private boolean enforcePreRequisites;
    private String description;
    private boolean includesTax;
    private Integer preRequisiteValidityDays;
    private List<String> finishingServiceIDs;
    private Boolean hasFinishingService;
    private Integer duration;
    /**
     * Boxed, so null stays null across a parcel.
     */
    private Boolean isVariant;
    private Boolean showPrice;
    /**
     * Mutable like selected and parceled the same way.
     */
    private boolean loaded;
    /**
     * Both this list of group keys and the single parallelGroupFK are kept and parceled side by
     * side.
     */
    private List<String> parallelGroupFKs;
    private String parallelGroupFK;
    /**
     * The only key compareTo uses; null sorts after every set value.
     */
    private Integer sortOrder;

    public Variant() {
    }

    /**
     * Reads the twenty fields in exactly writeToParcel's order; a new field must be added at the
     * same position in both methods, or every later read is shifted.
     */
    protected Variant(Parcel in) {
        id = in.readString();
        selected = in.readByte() != 0;
        // readValue returns the boxed Integer or null, matching writeValue in writeToParcel.
        prerequisiteType = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        prerequisites = in.createTypedArrayList(ServicePreRequisite.CREATOR);
        price = in.readParcelable(Price.class.getClassLoader());
        clubPreRequisites = in.readByte() != 0;
        enforcePreRequisites = in.readByte() != 0;
        description = in.readString();
        includesTax = in.readByte() != 0;
        preRequisiteValidityDays = (Integer) in.readValue(Integer.class.getClassLoader());
        // createStringArrayList returns null for a list written as null.
        finishingServiceIDs = in.createStringArrayList();
        hasFinishingService = (Boolean) in.readValue(Boolean.class.getClassLoader());
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        isVariant = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showPrice = (Boolean) in.readValue(Boolean.class.getClassLoader());
        loaded = in.readByte() != 0;
        parallelGroupFKs = in.createStringArrayList();
        parallelGroupFK = in.readString();
        sortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeValue(prerequisiteType);
        dest.writeString(name);
        dest.writeTypedList(prerequisites);
        dest.writeParcelable(price, flags);
        dest.writeByte((byte) (clubPreRequisites ? 1 : 0));
        dest.writeByte((byte) (enforcePreRequisites ? 1 : 0));
        dest.writeString(description);
        dest.writeByte((byte) (includesTax ? 1 : 0));
        dest.writeValue(preRequisiteValidityDays);
        dest.writeStringList(finishingServiceIDs);
        dest.writeValue(hasFinishingService);
        dest.writeValue(duration);
        dest.writeValue(isVariant);
        dest.writeValue(showPrice);
        dest.writeByte((byte) (loaded ? 1 : 0));
        dest.writeStringList(parallelGroupFKs);
        dest.writeString(parallelGroupFK);
        dest.writeValue(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Variant> CREATOR = new Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel in) {
            return new Variant(in);
        }

        @Override
        public Variant[] newArray(int size) {
            return new Variant[size];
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

    public Integer getPrerequisiteType() {
        return prerequisiteType;
    }

    public void setPrerequisiteType(Integer prerequisiteType) {
        this.prerequisiteType = prerequisiteType;
    }

    public String getName() {
        return name;
    }

    /**
     * Returned as stored; setPrerequisites replaces the list without copying it.
     */
    public List<ServicePreRequisite> getPrerequisites() {
        return prerequisites;
    }

    public void setPrerequisites(List<ServicePreRequisite> prerequisites) {
        this.prerequisites = prerequisites;
    }

    public Price getPrice() {
        return price;
    }

    public boolean isClubPreRequisites() {
        return clubPreRequisites;
    }

    public void setClubPreRequisites(boolean clubPreRequisites) {
        this.clubPreRequisites = clubPreRequisites;
    }

    public boolean isEnforcePreRequisites() {
        return enforcePreRequisites;
    }

    public void setEnforcePreRequisites(boolean enforcePreRequisites) {
        this.enforcePreRequisites = enforcePreRequisites;
    }

    public String getDescription() {
        return description;
    }

    public boolean isIncludesTax() {
        return includesTax;
    }

    public Integer getPreRequisiteValidityDays() {
        return preRequisiteValidityDays;
    }

    public void setPreRequisiteValidityDays(Integer preRequisiteValidityDays) {
        this.preRequisiteValidityDays = preRequisiteValidityDays;
    }

    public List<String> getFinishingServiceIDs() {
        return finishingServiceIDs;
    }

    public void setFinishingServiceIDs(List<String> finishingServiceIDs) {
        this.finishingServiceIDs = finishingServiceIDs;
    }

    public Boolean getHasFinishingService() {
        return hasFinishingService;
    }

    public void setHasFinishingService(Boolean hasFinishingService) {
        this.hasFinishingService = hasFinishingService;
    }

    public Integer getDuration() {
        return duration;
    }

    public Boolean getIsVariant() {
        return isVariant;
    }

    public Boolean getShowPrice() {
        return showPrice;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Stores the caller's list itself without copying it.
     */
    public void setParallelGroupFKs(List<String> parallelGroupFKs) {
        this.parallelGroupFKs = parallelGroupFKs;
    }

    public String getParallelGroupFK() {
        return parallelGroupFK;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    /**
     * Natural order: ascending sortOrder; entries without a sortOrder come last.
     */
    @Override
    public int compareTo(Variant other) {
        // other must not be null, since its sortOrder is read directly. Example: sortOrders [3,
        // null, 1] sort to [1, 3, null], and two nulls compare as 0.
        if (sortOrder == null) {
            return other.sortOrder == null ? 0 : 1;
        }
        if (other.sortOrder == null) {
            return -1;
        }
        // Integer.compareTo avoids the overflow a subtraction could hit near the int limits;
        // variants with equal sortOrder compare as 0 even when their ids differ, so a TreeSet of
        // Variants keeps only one of them.
        return sortOrder.compareTo(other.sortOrder);
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; the lists and the price print through their own
        // toString.
        return "Variant{" +
                "id=" + id +
                ", selected=" + selected +
                ", prerequisiteType=" + prerequisiteType +
                ", name=" + name +
                ", prerequisites=" + prerequisites +
                ", price=" + price +
                ", clubPreRequisites=" + clubPreRequisites +
                ", enforcePreRequisites=" + enforcePreRequisites +
                ", description=" + description +
                ", includesTax=" + includesTax +
                ", preRequisiteValidityDays=" + preRequisiteValidityDays +
                ", finishingServiceIDs=" + finishingServiceIDs +
                ", hasFinishingService=" + hasFinishingService +
                ", duration=" + duration +
                ", isVariant=" + isVariant +
                ", showPrice=" + showPrice +
                ", loaded=" + loaded +
                ", parallelGroupFKs=" + parallelGroupFKs +
                ", parallelGroupFK=" + parallelGroupFK +
                ", sortOrder=" + sortOrder +
                '}';
    }

    public List<String> getParallelGroupFKs() {
        return parallelGroupFKs;
    }

    public void setName(String name) {
        this.name = name;
    }
}
