/*
 * Holds one configuration entry: client and app ids, endpoint, access key, app secret, name,
 * organisation id and a selected flag. Each field has a getter and a setter, except name, which
 * has only a getter here.
 */
package com.cytevik.customer.models;

public class ConfigurationModel {

    private String clientId;
    private String endPoint;
    /**
     * Primitive boolean, so it is false until set rather than null.
     */
    private boolean selected;
    private String accessKey;
    private String appId;
    private String appSecret;
    private String name;
    private String organisationId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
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

    public String getName() {
        return name;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    /**
     * Lists every field as name=value in declaration order, from clientId to organisationId.
     * String concatenation prints a null field as the text null.
     */
    @Override
    public String toString() {
        return "ConfigurationModel{" +
                "clientId=" + clientId +
                ", endPoint=" + endPoint +
                ", selected=" + selected +
                ", accessKey=" + accessKey +
                ", appId=" + appId +
                ", appSecret=" + appSecret +
                ", name=" + name +
                ", organisationId=" + organisationId +
                '}';
    }
}
