/*
 * Signs a guest in against the stub server, points the app's static event-tracker address at that
 * server's tracker route, then taps "not now" on the location permission screen and waits for the
 * permission event to reach the server. setUp saves the static AppConfig.EVENT_TRACKER and
 * tearDown puts it back, so tests that run later see the build's address again.
 */
package com.cytevik.customer.utils;

import static org.junit.Assert.assertEquals;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.location.LocationPermissionActivity;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the guest does is logged as an event that reaches the event tracker, with the device's details. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest extends AppTestBase {

    private SignedInApp app;
    private String tracker;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        // the build's tracker address, here the stub server's tracker route
        tracker = AppConfig.EVENT_TRACKER;
        // The route has no leading slash, so this URL is well formed only when baseUrl() ends in
        // one.
        AppConfig.EVENT_TRACKER = app.server.baseUrl() + "api/events/saveEvents";
    }

    @After
    public void tearDown() {
        AppConfig.EVENT_TRACKER = tracker;
        app.stop();
    }

    @Test
    public void skippingLocationReachesTheTracker() {
        app.start(HomeActivity.class);
        LocationPermissionActivity screen = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        screen.findViewById(R.id.tv_not_now).performClick();

        // A one-slot array because the lambda cannot assign a local; when several permission
        // events are tracked, the last one scanned is kept.
        JsonObject[] event = new JsonObject[1];
        SignedInApp.await(() -> {
            for (JsonElement e : app.server.trackedEvents()) {
                if (AnalyticsEvents.AnalyticsEvent2.PERMISSION_RESPONSE.equals(e.getAsJsonObject().get("eventName").getAsString())) {
                    event[0] = e.getAsJsonObject();
                }
            }
            return event[0] != null;
        });
        // The permission event's status must be "skipped", and the event's top-level "os" field
        // must be "Android".
        assertEquals("skipped", event[0].getAsJsonObject("properties").get("status").getAsString());
        assertEquals("Android", event[0].get("os").getAsString());
    }
}
