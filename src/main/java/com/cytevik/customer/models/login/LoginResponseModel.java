/*
 * Read-only result of a login: user and account identity, access token and token type, centre id,
 * name and time zone, plus error details in two forms, an Error object and an errorDescription
 * string. Nothing here ties the two error fields together, so each must be checked on its own.
 */
package com.cytevik.customer.models.login;

import com.cytevik.customer.models.appointment.Error;

public class LoginResponseModel {

    private String userId;
    private Error error;
    private String accessToken;
    private String accountName;
    private String centerId;
    private String userName;
    private String timeZoneId;
    private String tokenType;
    private String errorDescription;
    private String centerName;

    public String getUserId() {
        return userId;
    }

    public Error getError() {
        return error;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getCenterName() {
        return centerName;
    }
}
