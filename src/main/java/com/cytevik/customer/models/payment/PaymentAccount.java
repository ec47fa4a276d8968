/*
 * Parcelable saved card made of an id, expiration month and year, a card brand code, the last four
 * digits and a selected flag. Only the selected flag has a setter, so a caller can mark one
 * account and still pass it on through the Parcel round trip with that mark kept.
 */
package com.cytevik.customer.models.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentAccount implements Parcelable {

    private String id;
    private Integer expirationYear;
    private Integer expirationMonth;
    private Integer cardBrand;
    private String lastFour;
    private boolean selected;

    public PaymentAccount() {
    }

    protected PaymentAccount(Parcel in) {
        id = in.readString();
        // The boxed Integers go through readValue, so a missing year, month or brand comes back as
        // null rather than 0.
        expirationYear = (Integer) in.readValue(Integer.class.getClassLoader());
        expirationMonth = (Integer) in.readValue(Integer.class.getClassLoader());
        cardBrand = (Integer) in.readValue(Integer.class.getClassLoader());
        lastFour = in.readString();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must mirror the Parcel constructor: id, year, month, brand, last
        // four, selected.
        dest.writeString(id);
        dest.writeValue(expirationYear);
        dest.writeValue(expirationMonth);
        dest.writeValue(cardBrand);
        dest.writeString(lastFour);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this field to rebuild a PaymentAccount from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<PaymentAccount> CREATOR = new Creator<PaymentAccount>() {
        @Override
        public PaymentAccount createFromParcel(Parcel in) {
            return new PaymentAccount(in);
        }

        @Override
        public PaymentAccount[] newArray(int size) {
            return new PaymentAccount[size];
        }
    };

    public String getId() {
        return id;
    }

    public Integer getExpirationYear() {
        return expirationYear;
    }

    public Integer getExpirationMonth() {
        return expirationMonth;
    }

    public Integer getCardBrand() {
        return cardBrand;
    }

    public String getLastFour() {
        return lastFour;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
