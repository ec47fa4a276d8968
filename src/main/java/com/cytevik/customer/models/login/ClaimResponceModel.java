/*
 * Read-only result of an account claim, holding a success flag, a user count and a user id. It
 * reports errors through ErrorModel, not the appointment Error type used by most other responses.
 */
package com.cytevik.customer.models.login;

public class ClaimResponceModel {

    private ErrorModel error;
    private Boolean success;
    private Integer userCount;
    private String userId;

    public ErrorModel getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public String getUserId() {
        return userId;
    }
}
