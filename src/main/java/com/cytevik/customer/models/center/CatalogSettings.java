/*
 * Parcelable gift card sale settings: a flag for whether sale is enabled and the center id used
 * for gift card sales, read back in the order they are written.
 */
package com.cytevik.customer.models.center;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogSettings implements Parcelable {

    private boolean giftcardSaleEnabled;
    private String giftCardSaleCenterId;

    public CatalogSettings() {
    }

    protected CatalogSettings(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true; as a primitive it is false by default.
        giftcardSaleEnabled = in.readByte() != 0;
        giftCardSaleCenterId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (giftcardSaleEnabled ? 1 : 0));
        dest.writeString(giftCardSaleCenterId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatalogSettings> CREATOR = new Creator<CatalogSettings>() {
        @Override
        public CatalogSettings createFromParcel(Parcel in) {
            return new CatalogSettings(in);
        }

        @Override
        public CatalogSettings[] newArray(int size) {
            return new CatalogSettings[size];
        }
    };

    public boolean isGiftcardSaleEnabled() {
        return giftcardSaleEnabled;
    }

    public String getGiftCardSaleCenterId() {
        return giftCardSaleCenterId;
    }
}
