/*
 * Write-only request to change a guest's password, carrying the old and new passwords together
 * with both a user id and a username. Each setter stores its value as given, and no validation
 * happens here.
 */
package com.cytevik.customer.models.login;

public class ChangeGuestPasswordRequest {

    private String newPassword;
    private String oldPassword;
    private String userId;
    private String username;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
