package com.cytevik.customer.fitnessmodule.data.payment

import android.os.Parcel
import android.os.Parcelable

/**
 * Tells the checkout and payment screens what a fitness payment is for: paymentType 0 buys a
 * membership or package, 1 pays a workshop booking. isAutoRenew marks a membership that renews,
 * whose first charge must save the card.
 */
data class FitnessPaymentIntentData(
    val paymentType: Int,
    val isAutoRenew: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(paymentType)
        dest.writeValue(isAutoRenew)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FitnessPaymentIntentData> {
            override fun createFromParcel(source: Parcel): FitnessPaymentIntentData =
                FitnessPaymentIntentData(source.readInt(), source.readValue(Boolean::class.java.classLoader) as Boolean?)

            override fun newArray(size: Int): Array<FitnessPaymentIntentData?> = arrayOfNulls(size)
        }
    }
}
