@file:JvmName("FitnessNavigation")
package com.cytevik.customer.fitnessmodule.utils.navigation

import android.content.Intent
import android.text.Html
import androidx.fragment.app.Fragment
import com.cytevik.customer.fitnessmodule.data.payment.FitnessPaymentIntentData
import com.cytevik.customer.fitnessmodule.model.ClassSession
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership.ClassMembershipActivity
import com.cytevik.customer.fitnessmodule.models.payment.BookingRequest
import com.cytevik.customer.fitnessmodule.models.payment.PaymentResult
import com.cytevik.customer.fitnessmodule.payment.CardOnFileManager
import com.cytevik.customer.models.appointment.CheckoutResponseModel
import com.cytevik.customer.models.enums.AvsSourceType
import com.cytevik.customer.models.payment.InitializePaymentRequest
import com.cytevik.customer.screen.checkout.CheckoutActivity
import com.cytevik.customer.screen.payment.PaymentActivity
import com.cytevik.customer.screen.payment.PaymentAddressActivity
import com.cytevik.customer.screen.webview.WebViewActivity

// Screens the fitness flows open, with the request codes their fragments handle in
// onActivityResult: 146 membership/package payment, 148 workshop pay-now, 138 billing address,
// 108 card saved on file.

/** Pays the invoice of a membership or package purchase (146). */
fun openPaymentActivity(
    fragment: Fragment,
    checkout: CheckoutResponseModel,
    paymentToken: String?,
    fitnessPaymentIntentData: FitnessPaymentIntentData
) {
    val intent = Intent(fragment.requireActivity(), PaymentActivity::class.java)
    intent.putExtra("invoice_id", checkout.invoice?.id)
    intent.putExtra("invoice_number", checkout.invoice?.invoiceNumber ?: paymentToken)
    intent.putExtra("checkout_model", checkout)
    intent.putExtra("center_id", checkout.invoice?.centerId)
    intent.putExtra("fitness_payment_intent_data", fitnessPaymentIntentData)
    fragment.startActivityForResult(intent, 146)
}

/** Pays a booked workshop now, through the checkout of its invoice (148). */
fun openWorkshopPayment(
    fragment: Fragment,
    invoiceId: String?,
    centerId: String?,
    fitnessPaymentIntentData: FitnessPaymentIntentData
) {
    val intent = Intent(fragment.requireActivity(), CheckoutActivity::class.java)
    intent.putExtra("invoice_id", invoiceId)
    intent.putExtra("center_id", centerId)
    intent.putExtra("fitness_payment_intent_data", fitnessPaymentIntentData)
    fragment.startActivityForResult(intent, 148)
}

/**
 * Saving a card: the billing address first (138); with the address known, the card form of the
 * payment page, which saves the card only (108).
 */
fun openPaymentAddress(fragment: Fragment, centerId: String?, bookingRequest: BookingRequest) {
    val billingInfo = bookingRequest.billingInfo
    if (billingInfo == null) {
        fragment.startActivityForResult(Intent(fragment.requireActivity(), PaymentAddressActivity::class.java), 138)
        return
    }
    val intent = Intent(fragment.requireActivity(), WebViewActivity::class.java)
    intent.putExtra("invoice_id", "")
    intent.putExtra("center_id", centerId)
    intent.putExtra("saved_card_only", true)
    val paymentRequest = InitializePaymentRequest()
    paymentRequest.setBillingInfo(billingInfo)
    paymentRequest.setAvsSource(AvsSourceType.client.value)
    intent.putExtra("payment_data", paymentRequest)
    fragment.startActivityForResult(intent, 108)
}

/** Starts the card-on-file flow for a booking; the listener hears once the flow has taken over. */
fun openCofSaveActivity(
    fragment: Fragment,
    centerId: String?,
    bookingRequest: BookingRequest,
    listener: CardOnFileManager.CardSaveListener
) {
    openPaymentAddress(fragment, centerId, bookingRequest)
    listener.onCardSaved(PaymentResult(bookingRequest.paymentId))
}

/**
 * Lets the guest buy a membership or package that pays for the workshop (146); RESULT_OK means one
 * was bought and the booking can be made.
 */
fun openMembershipPackageSelection(fragment: Fragment, workshop: WorkshopInfo) {
    val intent = Intent(fragment.requireActivity(), ClassMembershipActivity::class.java)
    intent.putExtra("workshop_info", workshop)
    fragment.startActivityForResult(intent, 146)
}

/** The same choice for a class the guest has no pass for (146). */
fun openMembershipPackageSelection(fragment: Fragment, session: ClassSession) {
    val intent = Intent(fragment.requireActivity(), ClassMembershipActivity::class.java)
    intent.putExtra("class_session", session)
    fragment.startActivityForResult(intent, 146)
}

/** Centre names may carry HTML marks such as &trade;; they are shown as text. */
fun String.formatWithTrademark(): String = formatText(this)

/** HTML text (names, entities) as plain text. */
fun formatText(text: String): String = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()
