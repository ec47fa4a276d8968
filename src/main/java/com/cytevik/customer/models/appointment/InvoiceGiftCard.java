/*
 * Wraps one AppointmentGiftCard so Invoice can hold it in a typed list, and parcels it by nesting
 * the wrapped object with writeParcelable.
 */
package com.cytevik.customer.models.appointment;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceGiftCard implements Parcelable {

    private AppointmentGiftCard appointmentGiftCard;

    public InvoiceGiftCard() {
    }

    protected InvoiceGiftCard(Parcel in) {
        // AppointmentGiftCard's class loader is used to rebuild the nested object; a null written
        // by writeToParcel comes back as null.
        appointmentGiftCard = in.readParcelable(AppointmentGiftCard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(appointmentGiftCard, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvoiceGiftCard> CREATOR = new Creator<InvoiceGiftCard>() {
        @Override
        public InvoiceGiftCard createFromParcel(Parcel in) {
            return new InvoiceGiftCard(in);
        }

        @Override
        public InvoiceGiftCard[] newArray(int size) {
            return new InvoiceGiftCard[size];
        }
    };

    public AppointmentGiftCard getAppointmentGiftCard() {
        return appointmentGiftCard;
    }
}
