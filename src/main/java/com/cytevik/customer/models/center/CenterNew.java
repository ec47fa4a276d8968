/*
 * Parcelable center record that nests the other center models (Location, AdditionalInfo,
 * CatalogSettings, AddressInfo, ContactInfo, Zone, State) along with an AnnouncementBanner and a
 * Country. It also holds display data and client-side flags such as distance, favorites, recent
 * and selected. Parceling is a fixed sequence: the Parcel constructor reads each field in the same
 * order writeToParcel writes it, and each nested object is rebuilt through its own CREATOR.
 * Equality and hashing rest only on id, ignoring case, so two instances that differ in every other
 * field count as the same center in sets and maps.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;
import com.cytevik.customer.models.appointment.AnnouncementBanner;
import com.cytevik.customer.models.appointment.Country;

public class CenterNew implements Parcelable {

    /**
     * Declared first but written and read last in the parcel; its position in the stream follows
     * selected, not its declaration order.
     */
    private String currencyId;

    private String id;
    private Location location;
    private AdditionalInfo additionalInfo;
    private String displayName;
    private AnnouncementBanner announcementBanner;
    private String name;
    private CatalogSettings catalogSettings;
    private AddressInfo addressInfo;
    /**
     * Primitive fields such as distance and the boolean flags cannot be null and default to 0.0 or
     * false until set.
     */
    private double distance;
    private boolean favorites;
    private ContactInfo contactInfo;
    private boolean recent;
    private Zone zone;
    private Country country;
    private String workingHours;
    private boolean enableParallelServicesCenter;
    private State state;
    private boolean selected;

    public CenterNew() {
    }

    /**
     * Reads must mirror writeToParcel step for step; adding or moving a field in only one of the
     * two methods shifts every later read onto the wrong bytes.
     */
    protected CenterNew(Parcel in) {
        id = in.readString();
        // readParcelable looks up the class's CREATOR through the given class loader and returns
        // null where writeParcelable wrote null.
        location = in.readParcelable(Location.class.getClassLoader());
        additionalInfo = in.readParcelable(AdditionalInfo.class.getClassLoader());
        displayName = in.readString();
        announcementBanner = in.readParcelable(AnnouncementBanner.class.getClassLoader());
        name = in.readString();
        catalogSettings = in.readParcelable(CatalogSettings.class.getClassLoader());
        addressInfo = in.readParcelable(AddressInfo.class.getClassLoader());
        distance = in.readDouble();
        // Booleans come back from single bytes: 1 becomes true, 0 becomes false.
        favorites = in.readByte() != 0;
        contactInfo = in.readParcelable(ContactInfo.class.getClassLoader());
        recent = in.readByte() != 0;
        zone = in.readParcelable(Zone.class.getClassLoader());
        country = in.readParcelable(Country.class.getClassLoader());
        workingHours = in.readString();
        enableParallelServicesCenter = in.readByte() != 0;
        state = in.readParcelable(State.class.getClassLoader());
        selected = in.readByte() != 0;
        // Read last, matching the final writeString in writeToParcel.
        currencyId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(additionalInfo, flags);
        dest.writeString(displayName);
        dest.writeParcelable(announcementBanner, flags);
        dest.writeString(name);
        dest.writeParcelable(catalogSettings, flags);
        dest.writeParcelable(addressInfo, flags);
        dest.writeDouble(distance);
        // Each boolean is written as one byte, for example favorites true writes 1 and false
        // writes 0.
        dest.writeByte((byte) (favorites ? 1 : 0));
        dest.writeParcelable(contactInfo, flags);
        dest.writeByte((byte) (recent ? 1 : 0));
        dest.writeParcelable(zone, flags);
        dest.writeParcelable(country, flags);
        dest.writeString(workingHours);
        dest.writeByte((byte) (enableParallelServicesCenter ? 1 : 0));
        dest.writeParcelable(state, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(currencyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild instances, as CenterPickerModelNew does when it reads its nested
     * center.
     */
    public static final Creator<CenterNew> CREATOR = new Creator<CenterNew>() {
        @Override
        public CenterNew createFromParcel(Parcel in) {
            return new CenterNew(in);
        }

        @Override
        public CenterNew[] newArray(int size) {
            return new CenterNew[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Location getLocation() {
        return location;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AnnouncementBanner getAnnouncementBanner() {
        return announcementBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CatalogSettings getCatalogSettings() {
        return catalogSettings;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public boolean isRecent() {
        return recent;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public Country getCountry() {
        return country;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setEnableParallelServicesCenter(boolean enableParallelServicesCenter) {
        this.enableParallelServicesCenter = enableParallelServicesCenter;
    }

    public State getState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Two centers are equal when they have the same id (compared ignoring case, as ids are
     * compared elsewhere in the app).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CenterNew)) {
            return false;
        }
        CenterNew other = (CenterNew) o;
        // Example: ids "ABC" and "abc" are equal. A null id is equal only to the same instance,
        // since this line returns false for it.
        return id != null && id.equalsIgnoreCase(other.id);
    }

    @Override
    public int hashCode() {
        // Lowercasing with Locale.ROOT makes "ABC" and "abc" hash alike, matching equals; a null
        // id hashes to 0.
        return id != null ? id.toLowerCase(java.util.Locale.ROOT).hashCode() : 0;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    /** The centre's id (same as getId). */
    public String getCenterId() {
        return id;
    }
}
