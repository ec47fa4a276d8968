/*
 * Kotlin extension helpers, compiled into a StringUtils class for Java callers, that turn
 * appointment, invoice and payment model values into display text and totals. The JvmName
 * annotations give same-named extensions distinct Java method names. Card and gift card labels
 * show only the last four characters of the number.
 */
@file:JvmName("StringUtils")

package com.cytevik.customer.common

import android.text.TextUtils
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse
import com.cytevik.customer.models.appointment.Invoice
import com.cytevik.customer.models.appointment.Payment
import com.cytevik.customer.models.appointment.PaymentOption
import com.cytevik.customer.models.appointment.Redemption
import com.cytevik.customer.models.enums.PaymentMode
import com.cytevik.customer.models.enums.RedemptionMode
import com.cytevik.customer.utils.CmaApplication
import com.cytevik.myhavensalon.R

/**
 * Returns true only for the empty string, so whitespace such as " " counts as valid.
 */
fun String.isNotValid(): Boolean {
    if (this == "")
        return true
    return false
}

fun CatalogServiceCategoryResponse.sortCategories() {
    // Categories without a sortOrder are held aside and appended after the sorted ones in their
    // original order. Example: orders 3, null, 1 become 1, 3, null.
    val initialIndexes = this.categories.filter { it.sortOrder == null }
    val sort =  this.categories.filter { it.sortOrder != null }
    // sortedWith is stable, so categories with the same sortOrder keep their relative order, and
    // the result replaces the list with a new mutable one.
    this.categories = sort.sortedWith { a, b -> compareValues(a.sortOrder, b.sortOrder) }.toMutableList()

    //Adding initial indexes to the list
    if (initialIndexes.isNotEmpty()){
        this.categories.addAll(initialIndexes)
    }

}

@JvmName("getRedemptionDisplayName")
fun Redemption.getDisplayName(): String {
    // Any mode other than gift card, membership or loyalty points gives an empty string, while
    // membership and loyalty points show the option name unchanged.
    return if (this.option?.mode != RedemptionMode.GiftCard.value && this.option?.mode != RedemptionMode.Membership.value && this.option?.mode != RedemptionMode.LoyaltyPoints.value) ""
    else if (this.option?.mode == RedemptionMode.GiftCard.value) option?.name?.let {
        // Gift card names of four characters or fewer are shown whole, so "GC12345678" shows
        // "5678", and a null name gives "".
        String.format(
            CmaApplication.getInstance().getString(R.string.gift_card_value_label),
            if (it.length <= 4) it
            else it.substring(it.length - 4))
    } ?: ""
    else option.name
}

@JvmName("getPaymentDisplayName")
fun PaymentOption.getDisplayName() : String {
    // The payment name is used only when a mode is set. A non-empty card number then replaces it
    // with a masked label for the gift card or credit card modes, while other modes keep the name.
    var paymentMode = if (this.paymentMode != null) this.paymentName else ""
    if (!TextUtils.isEmpty(this.cardNumber)) {
        if (this.paymentMode != null && this.paymentMode == PaymentMode.GIFTCARD.value) {
            paymentMode = String.format(
                CmaApplication.getInstance().getString(R.string.gift_card_value_label),
                if (this.cardNumber.length <= 4) this.cardNumber else this.cardNumber.substring(this.cardNumber.length - 4)
            )
        }
        if (this.paymentMode != null && this.paymentMode == PaymentMode.CREDITCARD.value) {
            paymentMode = String.format(
                CmaApplication.getInstance().getString(R.string.card_ending_with),
                if (this.cardNumber.length <= 4) this.cardNumber else this.cardNumber.substring(this.cardNumber.length - 4)
            )
        }
    }

    return paymentMode
}

@JvmName("getPaidAmount")
fun Payment.displayAmount(): Double {
    // A missing paid total counts as 0.0.
    return this.totalAmountPaid ?: 0.0
}

@JvmName("getRedemptionTotal")
fun Invoice.getRedemptionAmount(): Double {
    var redemptionsTotal = 0.0
    // Redemptions without an option are left out of the sum, and an empty list totals 0.0.
    this.redemptions.forEach {
        if (it.option != null) {
            redemptionsTotal += it.amount
        }
    }
    return redemptionsTotal
}
