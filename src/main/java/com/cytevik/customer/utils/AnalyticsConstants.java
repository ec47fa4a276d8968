package com.cytevik.customer.utils;

/** Category names sent with analytics events. */
public class AnalyticsConstants {

    public static class AnalyticsCategory {
        public static final String CENTER_LIST = "Center List";
        public static final String CENTER_MAP_VIEW = "Center Map View";
    }
}
