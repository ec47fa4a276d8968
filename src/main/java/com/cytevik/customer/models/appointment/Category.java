/*
 * One service category: an id, a name, a sort order and a map of image URLs. It is Parcelable, so
 * lists of categories can travel in parcels through its CREATOR. Fields are written and read in
 * the same fixed order.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;
import java.util.Map;

public class Category implements Parcelable {

    private String id;
    private Map<String, String> imageUrl;
    private String name;
    private Integer sortOrder;

    public Category() {
    }

    protected Category(Parcel in) {
        id = in.readString();
        // A fresh HashMap is created before readMap fills it, so after unparceling imageUrl is
        // always a non-null map, even if it holds no entries.
        imageUrl = new HashMap<>();
        // String's class loader is enough because both keys and values are strings.
        in.readMap(imageUrl, String.class.getClassLoader());
        name = in.readString();
        sortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeMap(imageUrl);
        dest.writeString(name);
        // Written with writeValue so a missing sort order stays null through the parcel.
        dest.writeValue(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getId() {
        return id;
    }

    public Map<String, String> getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }
}
