/*
 * Carries an invoice's id and a nullable status code and parcels both. The status goes first
 * through writeValue, so null survives, and the id follows as a string.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class WebstoreCustomInvoiceModel implements Parcelable {

    private Integer invoiceStatus;
    private String id;

    public WebstoreCustomInvoiceModel() {
    }

    /**
     * Reads the status before the id, the same order writeToParcel writes them; swapping either
     * side would read the id's bytes as the status.
     */
    protected WebstoreCustomInvoiceModel(Parcel in) {
        invoiceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(invoiceStatus);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebstoreCustomInvoiceModel> CREATOR = new Creator<WebstoreCustomInvoiceModel>() {
        @Override
        public WebstoreCustomInvoiceModel createFromParcel(Parcel in) {
            return new WebstoreCustomInvoiceModel(in);
        }

        @Override
        public WebstoreCustomInvoiceModel[] newArray(int size) {
            return new WebstoreCustomInvoiceModel[size];
        }
    };

    public Integer getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getId() {
        return id;
    }
}
