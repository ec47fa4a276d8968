/*
 * Mutable login request that holds username and password credentials, app id, app secret, client
 * id and grant type, and also a SocialLoginCreds object with a loginProvider code. Every field has
 * a getter and setter, and nothing here checks which combination is filled in.
 */
package com.cytevik.customer.models.login;

public class LoginReqModel {

    private String username;
    private String password;
    private String appId;
    private String appSecret;
    private String clientId;
    private String grantType;
    /**
     * Holds a reference to the caller's SocialLoginCreds, so later setter calls on that object
     * also change what this request carries.
     */
    private SocialLoginCreds socialLoginCreds;
    /**
     * Boxed Integer, so it can be null, and unboxing it into an int throws NullPointerException.
     */
    private Integer loginProvider;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getGrantType() {
        return grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public SocialLoginCreds getSocialLoginCreds() {
        return socialLoginCreds;
    }

    public void setSocialLoginCreds(SocialLoginCreds socialLoginCreds) {
        this.socialLoginCreds = socialLoginCreds;
    }

    public Integer getLoginProvider() {
        return loginProvider;
    }

    public void setLoginProvider(Integer loginProvider) {
        this.loginProvider = loginProvider;
    }
}
