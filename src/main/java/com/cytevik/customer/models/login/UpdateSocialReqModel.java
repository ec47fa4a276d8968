/*
 * Mutable request to update a user's social login, holding a login source code, a social user id
 * and token, and the username.
 */
package com.cytevik.customer.models.login;

public class UpdateSocialReqModel {

    /**
     * Boxed Integer, like ClaimReqModel.loginSource, so it may be null.
     */
    private Integer loginSource;
    /**
     * Spelled socialUSerID here and in its accessors, unlike socialUserId in SocialLoginCreds, so
     * copying between the two means matching the names by hand.
     */
    private String socialUSerID;
    private String socialUserToken;
    private String username;

    public Integer getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(Integer loginSource) {
        this.loginSource = loginSource;
    }

    public String getSocialUSerID() {
        return socialUSerID;
    }

    public void setSocialUSerID(String socialUSerID) {
        this.socialUSerID = socialUSerID;
    }

    public String getSocialUserToken() {
        return socialUserToken;
    }

    public void setSocialUserToken(String socialUserToken) {
        this.socialUserToken = socialUserToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
