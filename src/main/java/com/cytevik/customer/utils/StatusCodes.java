package com.cytevik.customer.utils;

/** Error status codes of the booking server that screens react to. */
public class StatusCodes {
    public static final int EMAIL_VALIDATION_ERROR = AppConstants.EMAIL_VALIDATION_ERROR_CODE;
}
