/*
 * Holds the single emailOrPhone string that starts a password reset, with a plain getter and
 * setter.
 */
package com.cytevik.customer.models.password;

public class GuestForgotPasswordRequest {

    private String emailOrPhone;

    public String getEmailOrPhone() {
        return emailOrPhone;
    }

    public void setEmailOrPhone(String emailOrPhone) {
        this.emailOrPhone = emailOrPhone;
    }
}
