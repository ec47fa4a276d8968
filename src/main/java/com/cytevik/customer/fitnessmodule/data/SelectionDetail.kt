package com.cytevik.customer.fitnessmodule.data

/**
 * Error part of a check-in or workshop action response: the server status code (-1 when the call
 * itself failed; 481 asks for the waiver form first) and its message.
 */
data class SelectionDetail(
    val statusCode: Int = 0,
    val message: String? = null
)
