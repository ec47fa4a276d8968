/*
 * Analytics event request, filled through setters with no getters. It covers who and where
 * (account, org, centre, user, user context), what (event name, type, source, screen, properties)
 * and client details (OS, version, IP, time zone, UTC event time, platform extras).
 */
package com.cytevik.customer.models.analytics;

import java.util.HashMap;

public class AnalyticsReqModel {

    private String account;
    private String centerId;
    private String centerName;
    /**
     * A plain string in whatever format the caller writes, with no conversion here.
     */
    private String clientEventTimeInUTC;
    private String clientIP;
    private String eventName;
    private String eventSource;
    private String eventType;
    /**
     * Declared as HashMap rather than Map, so callers must pass a HashMap. The setter keeps the
     * caller's map itself, so later changes the caller makes to it show up here.
     */
    private HashMap<String, String> mobilePlatformScpecifics;
    private String orgId;
    private String os;
    private String osVersion;
    /**
     * The values are Object, so one properties map can mix strings, numbers and nested values for
     * a single event.
     */
    private HashMap<String, Object> properties;
    private String screen;
    private String timezone;
    private String userContextId;
    private String userId;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public void setClientEventTimeInUTC(String clientEventTimeInUTC) {
        this.clientEventTimeInUTC = clientEventTimeInUTC;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMobilePlatformScpecifics(HashMap<String, String> mobilePlatformScpecifics) {
        this.mobilePlatformScpecifics = mobilePlatformScpecifics;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUserContextId(String userContextId) {
        this.userContextId = userContextId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
