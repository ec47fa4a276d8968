/*
 * Read-only app update answer: a nullable force flag and the message text.
 */
package com.cytevik.customer.models;

public class AppUpdateRespose {

    private Boolean appForceUpdate;
    private String appUpdateMessage;

    public Boolean getAppForceUpdate() {
        return appForceUpdate;
    }

    public String getAppUpdateMessage() {
        return appUpdateMessage;
    }
}
