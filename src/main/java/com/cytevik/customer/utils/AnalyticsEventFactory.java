package com.cytevik.customer.utils;

import com.cytevik.customer.models.analytics.AnalyticsReqModel;

import java.util.HashMap;

/** Builds the event-tracker record of an analytics event (with device, user and centre details). */
public class AnalyticsEventFactory {

    public static AnalyticsReqModel create(String eventName, HashMap properties) {
        return DeviceInfoUtils.buildAnalyticsRequest(eventName, properties);
    }
}
