package com.cytevik.customer.fitnessmodule.models.payment

/**
 * A saved card or payment: its id.
 */
data class PaymentResult(
    val id: String? = null
)
