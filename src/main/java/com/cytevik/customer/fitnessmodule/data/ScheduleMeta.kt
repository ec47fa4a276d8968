package com.cytevik.customer.fitnessmodule.data

/**
 * Error part of a class cancel response: the server status code (-1 when the call itself failed)
 * and its message.
 */
data class ScheduleMeta(
    val statusCode: Int = 0,
    val message: String? = null
)
