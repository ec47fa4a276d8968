/*
 * Mutable pair of a social user id and a token, set through setters and embedded in LoginReqModel.
 * UpdateSocialReqModel carries the same two kinds of value as separate fields.
 */
package com.cytevik.customer.models.login;

public class SocialLoginCreds {

    private String socialUserToken;
    private String socialUserId;

    public String getSocialUserToken() {
        return socialUserToken;
    }

    public void setSocialUserToken(String socialUserToken) {
        this.socialUserToken = socialUserToken;
    }

    public String getSocialUserId() {
        return socialUserId;
    }

    public void setSocialUserId(String socialUserId) {
        this.socialUserId = socialUserId;
    }
}
