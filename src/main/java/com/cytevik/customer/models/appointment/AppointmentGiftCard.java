/*
 * Parcelable pairing of a GiftCard with a flag that marks whether it is a bonus card, read through
 * getters.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointmentGiftCard implements Parcelable {

    private GiftCard giftCard;
    private boolean bonusGiftCard;

    public AppointmentGiftCard() {
    }

    /**
     * Reads the GiftCard first and then one byte for the flag, in the order writeToParcel writes
     * them. Any nonzero byte reads as true.
     */
    protected AppointmentGiftCard(Parcel in) {
        giftCard = in.readParcelable(GiftCard.class.getClassLoader());
        bonusGiftCard = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null giftCard is written as a null marker and comes back as null.
        dest.writeParcelable(giftCard, flags);
        dest.writeByte((byte) (bonusGiftCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentGiftCard> CREATOR = new Creator<AppointmentGiftCard>() {
        @Override
        public AppointmentGiftCard createFromParcel(Parcel in) {
            return new AppointmentGiftCard(in);
        }

        @Override
        public AppointmentGiftCard[] newArray(int size) {
            return new AppointmentGiftCard[size];
        }
    };

    public GiftCard getGiftCard() {
        return giftCard;
    }

    public boolean isBonusGiftCard() {
        return bonusGiftCard;
    }
}
