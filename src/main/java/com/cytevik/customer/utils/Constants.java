package com.cytevik.customer.utils;

/**
 * Constants of the check-in ("Go") features and the names of the debug/test builds.
 */
public class Constants {

    /** Package-name parts of the internal test builds (they get the config picker and file log). */
    public static final String DEBUG_TEST_NAME = "com.cytevik.test";
    public static final String DEBUG_QUEUE_TEST_NAME = "com.cytevik.queue";

    public static final int CYTEVIK_GO_CAROUSEL_ADAPTER_SIZE = 3;
    /** Interval of the location updates while waiting to be near the centre, in ms. */
    public static final long LOCATION_UPDATE_INTERVAL = 30 * 1000L;
    /** Self check-in radius in metres when the centre has none configured. */
    public static final int DEFAULT_SELF_CHECKIN_RADIUS = AppConstants.DEFAULT_SELF_CHECKIN_RADIUS;

    public static final String CHECKIN_NOTIFICATION_TAG = "checkin_notification";
    public static final String REMINDER_NOTIFICATION_TAG = "reminder_notification";
}
