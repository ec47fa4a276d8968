/*
 * Push registration request holding the app id, device type, OS type and notification id, all set
 * through setters.
 */
package com.cytevik.customer.models;

public class PushNotificationRegistrationRequest {

    /**
     * Primitive, so it is 0 when never set, whereas the Integer fields stay null.
     */
    private int appId;
    private Integer deviceType;
    private String notificationId;
    private Integer osType;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setOsType(Integer osType) {
        this.osType = osType;
    }
}
