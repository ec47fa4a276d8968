package com.cytevik.customer;

import com.cytevik.customer.analytics.AnalyticsTrackers;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * CmaApplication sets up process-wide singletons that may be set up once per process, while
 * Robolectric starts a new application for each test in the same process: they are cleared after
 * each test, as a new process would have them.
 */
public abstract class AppTestBase {

    @After
    public void clearProcessSingletons() throws Exception {
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
    }
}
