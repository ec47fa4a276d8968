/*
 * Request for changing a password that holds the new and old passwords plus a verification code
 * and id. It has setters only, so no shown code reads these values back.
 */
package com.cytevik.customer.models.password;

public class GuestUpdatePasswordRequest {

    private String newPassword;
    private String oldPassword;
    private String verificationCode;
    private String verificationId;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }
}
