/*
 * Holds the list of service categories and can pass it between components as a Parcelable. Each
 * Category is written and read through its own CREATOR, so the list keeps Category objects rather
 * than generic values.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class CatalogServiceCategoryResponse implements Parcelable {

    private List<Category> categories;

    public CatalogServiceCategoryResponse() {
    }

    protected CatalogServiceCategoryResponse(Parcel in) {
        // If the list was null when written, it comes back as null. An empty list comes back
        // empty.
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each Category's writeToParcel in list order.
        dest.writeTypedList(categories);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatalogServiceCategoryResponse> CREATOR = new Creator<CatalogServiceCategoryResponse>() {
        @Override
        public CatalogServiceCategoryResponse createFromParcel(Parcel in) {
            return new CatalogServiceCategoryResponse(in);
        }

        @Override
        public CatalogServiceCategoryResponse[] newArray(int size) {
            return new CatalogServiceCategoryResponse[size];
        }
    };

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
