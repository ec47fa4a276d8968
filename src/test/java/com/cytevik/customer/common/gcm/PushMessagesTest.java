/*
 * Drives the app's push listener service the way the push library would, using an ACTION_RECEIVE
 * intent whose message extra carries JSON, against a stub server with a signed-in guest. deliver
 * clears the shade, runs the service once and requires exactly one posted notification. tap then
 * takes the last saved intent from that notification's pending intent, which is the screen a tap
 * would open.
 */
package com.cytevik.customer.common.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.models.customjson.JsonDataModel;
import com.cytevik.customer.screen.checkout.CheckoutActivity;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.referral.ReferralViewActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.stubserver.StubServer;
import com.google.android.gms.gcm.GcmListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Push messages as the push service delivers them: each type posts a notification whose tap opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends AppTestBase {

    private StubServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() {
        // Each test gets its own stub server and guest session, and stopServer shuts that server
        // down afterwards.
        server = DaytimeServer.start();
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachTypeOpensTheScreenItNames() {
        // The referral menu title is put into the session's label model before any delivery, so
        // the type 10 message below meets a title already in place.
        JsonDataModel labels = AppSession.getInstance().getJsonDataModel();
        labels.setReferralMenuTitle("Refer a friend");

        // Messages use relaxed JSON with unquoted keys and single quotes. messageType picks the
        // target: 1 and 7 open checkout, 3 feedback, 4 a map view, 6, 13 and the unknown 99 the
        // home screen, 8 a banner, and 10 referral.
        Intent payment = tap(deliver("{messageType:1,messageText:'Pay now',invoiceId:'inv-1',appointmentGroupId:'apg-1',centerId:'ctr-101'}"));
        assertEquals(CheckoutActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("inv-1", payment.getStringExtra("invoice_id"));
        Intent feedback = tap(deliver("{messageType:3,appointmentGroupId:'apg-1',centerId:'ctr-101',feedbackExpiryDate:'2030-1-2T10:00:00'}"));
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        Intent directions = tap(deliver("{messageType:4,messageText:'On your way?',latitude:40.7128,longitude:-74.006}"));
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The URI ends with the destination written as latitude,longitude, copied from the
        // message's two numbers.
        assertTrue(directions.getDataString().endsWith("destination=40.7128,-74.006"));
        Intent tip = tap(deliver("{messageType:6,messageText:'Paid',invoiceId:'inv-1',notificationTime:'2030-1-2T10:00:00',showTip:true}"));
        assertEquals(HomeActivity.class.getName(), tip.getComponent().getClassName());
        // The message's 2030-1-2T10:00:00 comes back zero-padded, with a space in place of the T.
        assertEquals("2030-01-02 10:00:00", tip.getStringExtra("notification_date_and_time"));
        Intent failedAutoPay = tap(deliver("{messageType:7,invoiceId:'inv-2'}"));
        assertEquals(CheckoutActivity.class.getName(), failedAutoPay.getComponent().getClassName());
        Intent banner = tap(deliver("{messageType:8,subject:'Sale',messageText:'20% off',campaignName:'spring'}"));
        assertTrue(banner.getBooleanExtra("is_from_banner_notification", false));
        assertEquals("Sale", banner.getStringExtra("banner_title"));
        Intent referral = tap(deliver("{messageType:10,messageText:'Invite friends'}"));
        assertEquals(ReferralViewActivity.class.getName(), referral.getComponent().getClassName());
        Intent reminder = tap(deliver("{messageType:13,messageText:'Class soon'}"));
        assertEquals(HomeActivity.class.getName(), reminder.getComponent().getClassName());
        Intent other = tap(deliver("{messageType:99,messageText:'Hello'}"));
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());
    }

    @Test
    public void nothingIsShownWhenLoggedOut() {
        // Only the login flag is cleared, while the server and session from signIn stay up, so the
        // flag alone must stop the notification.
        PrefsManager.getInstance().putBoolean("is_loggedin", false);
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE);
        push.putExtra("message", "{messageType:1,messageText:'Pay now',invoiceId:'inv-1'}");
        Robolectric.buildService(CmaGcmListnerService.class, push).create().startCommand(0, 1);
        assertEquals(0, notifications.getAllNotifications().size());
    }

    /** Hands the message to the app's listener service as the push library does. */
    public static Notification deliver(String message) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the count below covers only this message, so both no notification
        // and two notifications fail the test.
        manager.cancelAll();
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE);
        push.putExtra("from", "sender-1");
        push.putExtra("message", message);
        Robolectric.buildService(CmaGcmListnerService.class, push).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /** The intent of the screen the notification's tap opens (the last of a task stack). */
    public static Intent tap(Notification notification) {
        // A notification may start a task stack whose saved intents run from bottom to top, so the
        // last entry is the screen shown.
        List<Intent> intents = java.util.Arrays.asList(shadowOf(notification.contentIntent).getSavedIntents());
        return intents.get(intents.size() - 1);
    }
}
