/*
 * Carries the user name of a password reset request, with getter and setter.
 */
package com.cytevik.customer.models;

public class ForgetPasswordReqModel {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
