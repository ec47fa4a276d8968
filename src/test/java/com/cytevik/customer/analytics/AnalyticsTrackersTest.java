/*
 * Checks under Robolectric that the application sets up the analytics tracker singleton while
 * starting, so a second initialise call throws. It then checks that two getTracker calls for APP
 * return different trackers, and that lastTracker holds the newer one.
 */
package com.cytevik.customer.analytics;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.cytevik.customer.AppTestBase;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackersTest extends AppTestBase {

    @Test
    public void singletonIsSetUpOnceAtStartAndHandsOutTheNewestTracker() {
        // The application initialised it while starting; a second initialisation is refused.
        assertThrows(IllegalStateException.class, () -> AnalyticsTrackers.initialize(RuntimeEnvironment.getApplication()));

        AnalyticsTrackers trackers = AnalyticsTrackers.getInstance();
        Tracker first = trackers.getTracker(AnalyticsTrackers.TrackerName.APP);
        Tracker second = trackers.getTracker(AnalyticsTrackers.TrackerName.APP);
        // Distinct objects show the tracker is not reused per name between calls.
        assertNotSame(first, second);
        assertSame(second, trackers.lastTracker);
    }
}
