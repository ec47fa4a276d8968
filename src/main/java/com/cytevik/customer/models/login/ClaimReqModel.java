/*
 * Mutable request to claim an account, with a first name, a login source code and a username.
 */
package com.cytevik.customer.models.login;

public class ClaimReqModel {

    private String firstName;
    /**
     * Boxed Integer, like UpdateSocialReqModel.loginSource, so it can be left null.
     */
    private Integer loginSource;
    private String username;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Integer getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(Integer loginSource) {
        this.loginSource = loginSource;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
