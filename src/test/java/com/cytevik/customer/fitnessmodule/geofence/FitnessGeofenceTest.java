/*
 * Books an upcoming class through the stub server's API, then hands the geofence receiver an ENTER
 * broadcast for that registration id, as the geofencing service would. The first entry must post
 * one notification whose tap opens self check-in for that registration. After the shade is
 * cleared, a second entry for the same id must post nothing, so the reminder comes once per
 * registration.
 */
package com.cytevik.customer.fitnessmodule.geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDateTime;

/** Entering the geofence of a booked class posts one check-in notification that opens that class. */
@RunWith(RobolectricTestRunner.class)
public class FitnessGeofenceTest extends AppTestBase {

    private SignedInApp app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void enteringTheClassGeofencePostsTheCheckInNotificationOnce() {
        int registrationId = bookClass("Morning Yoga");

        enter(String.valueOf(registrationId));
        // The notification may appear after onReceive returns, so the test polls until exactly one
        // is present.
        SignedInApp.await(() -> notifications.getAllNotifications().size() == 1);
        Notification reminder = notifications.getAllNotifications().get(0);
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(SelfCheckinActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(registrationId, tap.getIntExtra("class_registration_id", -1));

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        enter(String.valueOf(registrationId));
        // When nothing should happen there is no event to wait for, so the looper is idled a fixed
        // thirty times to let any late notification surface before asserting none.
        for (int k = 0; k < 30; k++) {
            SignedInApp.idle();
        }
        assertEquals(0, notifications.getAllNotifications().size());
    }

    private int bookClass(String name) {
        for (JsonElement s : app.api("GET", "api/v1/classes/sessions", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject ses = s.getAsJsonObject();
            // Only a session more than a day ahead in the centre's time zone qualifies, so the
            // class cannot start while the test runs.
            if (name.equals(ses.get("name").getAsString())
                    && LocalDateTime.parse(ses.get("startTime").getAsString()).isAfter(LocalDateTime.now(SignedInApp.CENTER_ZONE).plusDays(1))) {
                return app.api("POST", "api/v1/classes/sessions/" + ses.get("id").getAsInt() + "/book", null).getAsJsonObject()
                        .getAsJsonObject("registration").get("registrationId").getAsInt();
            }
        }
        // Reached only when the seed has no such session later than a day from now.
        throw new AssertionError("no upcoming " + name);
    }

    /** The broadcast the geofencing service sends to the receiver the class geofence names (an ENTER). */
    private static void enter(String regionId) {
        new FitnessGeofenceReceiver().onReceive(RuntimeEnvironment.getApplication(), SignedInApp.geofenceEnter(regionId));
    }
}
