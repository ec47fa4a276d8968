package com.cytevik.customer.fitnessmodule.models.payment

import com.cytevik.customer.models.payment.BillingInfo

/**
 * Payment details for a workshop booking: the payment id and the billing address.
 */
class BookingRequest {
    var paymentId: String? = null
    var billingInfo: BillingInfo? = null
}
