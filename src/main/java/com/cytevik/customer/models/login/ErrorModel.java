/*
 * Read-only error with a message and a boxed status code that may be null.
 */
package com.cytevik.customer.models.login;

public class ErrorModel {

    private Integer statusCode;
    private String message;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
