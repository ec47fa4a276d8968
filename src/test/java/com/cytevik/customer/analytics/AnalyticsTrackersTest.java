package com.cytevik.customer.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackersTest {

    @Test
    public void singletonIsCreatedOnceAndHandsOutTrackers() {
        Application app = RuntimeEnvironment.getApplication();
        assertThrows(IllegalStateException.class, AnalyticsTrackers::getInstance2);
        AnalyticsTrackers.initialize2(app);
        assertThrows(IllegalStateException.class, () -> AnalyticsTrackers.initialize2(app));

        Tracker tracker = AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.TrackerName.APP);
        assertNotNull(tracker);
        assertSame(tracker, AnalyticsTrackers.getInstance2().lastTracker);
    }
}
