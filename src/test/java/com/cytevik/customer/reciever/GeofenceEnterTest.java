/*
 * Tests how the geofence receiver reacts to an ENTER for a booked appointment, using a stub server
 * started and signed into before each test. Each test books an appointment whose group id serves
 * as the region id. It then calls the receiver directly through enter() and inspects the
 * notifications that Robolectric's shadow NotificationManager recorded. The @After method resets
 * AppointmentBooking and stops the server.
 */
package com.cytevik.customer.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.AppointmentBooking;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.appointment.AppointmentCancelRequest;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashSet;

/** The geofencing service reports that the guest entered the region of a booked appointment. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceEnterTest extends AppTestBase {

    private StubServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void bookToday() {
        server = DaytimeServer.start();
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        AppointmentBooking.deviceAtCentre();
        // The shadow records every notification the app posts, so the tests can count and inspect
        // them.
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stopServer() {
        AppointmentBooking.buildDefaults();
        server.stop();
    }

    @Test
    public void enteringPostsTheCheckinReminderOnce() {
        // book returns the appointment's group id. enter() passes the same id as the region id,
        // which ties the ENTER to this appointment.
        String groupId = AppointmentBooking.book("svc-cut", 0);

        enter(groupId);
        // The reminder is posted asynchronously, so the test polls until exactly one notification
        // is recorded.
        DaytimeServer.await(() -> notifications.getAllNotifications().size() == 1);
        Notification reminder = notifications.getAllNotifications().get(0);
        // The saved intent behind contentIntent is what tapping the reminder would start.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(SelfCheckinActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(groupId, tap.getStringExtra("appointment_group_id"));
        // After the first entry, the group id is held in the geofence_center_id string set in
        // PrefsManager.
        assertTrue(PrefsManager.getStringSet("geofence_center_id", new HashSet<>()).contains(groupId));

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        enter(groupId);
        // The condition is always true, so await is used only for whatever work it runs before
        // returning. The count of 0 then shows the repeat entry posted nothing.
        DaytimeServer.await(() -> true);
        assertEquals(0, notifications.getAllNotifications().size());
    }

    @Test
    public void aCancelledAppointmentPostsNothing() throws Exception {
        String groupId = AppointmentBooking.book("svc-cut", 0);
        AppointmentCancelRequest cancel = new AppointmentCancelRequest();
        cancel.setReasonId(1);
        cancel.setComments("plans changed");
        // The cancellation goes through the app's own ApiClient and blocks until the server
        // answers, so the appointment is cancelled before the ENTER arrives.
        ApiClient.getInstance().cancelAppointment(groupId, cancel).toBlocking().first();

        enter(groupId);
        // 50 rounds of an await plus a 20 ms sleep give any asynchronous check about 50 × 20 =
        // 1000 ms to post before the test asserts that nothing was posted.
        for (int i = 0; i < 50; i++) {
            DaytimeServer.await(() -> true);
            Thread.sleep(20);
        }
        assertEquals(0, notifications.getAllNotifications().size());
    }

    /** The broadcast the geofencing service sends to the receiver the app registered (an ENTER). */
    private static void enter(String regionId) {
        // Calls onReceive directly with the intent built by SignedInApp.geofenceEnter, without
        // going through system delivery.
        new GeofenceBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), SignedInApp.geofenceEnter(regionId));
    }
}
