package com.cytevik.customer.screen.selfcheckin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.AppointmentBooking;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.screen.help.CytevikGoMapActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * At the centre, while check-in is open, the guest (Sam, visiting Brooklyn) checks in and undoes it from the
 * home's upcoming card. From the self check-in notification's screen, away from the centre, the app refuses and
 * opens the map screen, which checks the guest in once the device is at the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckinTest extends AppTestBase {

    private static final double[] BROOKLYN = {40.6782, -73.9442};
    private SignedInApp app;
    private String groupId;

    @Before
    public void bookNextSlot() throws Exception {
        startWorkManager();
        // centres open all day at about noon, booking up to the next slot: the visit starts within the check-in window
        app = new SignedInApp(seed -> {
            String zone = ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour()).getId();
            for (String list : new String[]{"centers", "therapists"}) {
                for (JsonElement e : seed.getAsJsonArray(list)) {
                    e.getAsJsonObject().addProperty("timeZone", zone);
                    e.getAsJsonObject().add("workingHours", allDay());
                }
            }
            seed.getAsJsonObject("slotSettings").addProperty("minimumLeadMinutes", 0);
        });
        app.token = DaytimeServer.signIn("sam@havensalon.example", "Sam@5678").getAccessToken();
        // Sam took self check-in on an earlier visit: the server has the choice (else the home's card may be drawn
        // before the guest's details come back with it, and show no check-in)
        app.api("PUT", "api/v1/guests/gst-9002/configuration", JsonParser.parseString("{\"enableSelfCheckIn\":true}"));
        DaytimeServer.signIn("sam@havensalon.example", "Sam@5678");
        AppointmentBooking.deviceAtCentre();
        AppointmentBooking.selfCheckinOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        groupId = AppointmentBooking.book("ctr-102", "svc-cut", 0);
        // the guest filled in the intake form (the visit's forms must be done before check-in)
        app.api("POST", "api/Forms/701/Answers", JsonParser.parseString("{\"answers\":{\"allergies\":\"none\"}}"));
    }

    @After
    public void stop() throws Exception {
        AppointmentBooking.buildDefaults();
        app.stop();
    }

    @Test
    public void atTheCentreTheGuestChecksInAndUndoesItFromTheHomeCard() {
        View card = app.start(HomeActivity.class).findViewById(R.id.homescreen_upcoming_container);
        DaytimeServer.await(() -> checkInButton(card) != null && checkInButton(card).isShown() && checkInButton(card).isEnabled());
        assertEquals(AppointmentStatus.NEW.getValue(), status());
        moveDeviceTo(BROOKLYN[0], BROOKLYN[1]);

        LocalApp.tap(checkInButton(card));
        confirm();
        DaytimeServer.await(() -> checkInButton(card).getText().toString().contains(LabelProvider.getCheckInLabel())
                && !checkInButton(card).getText().toString().equals(LabelProvider.getCheckInLabel()));
        assertSettles();
        assertEquals(AppointmentStatus.CHECKIN.getValue(), status());

        // the checked-in visit offers its undo on screen
        LocalApp.tap(checkInButton(card));
        confirm();
        DaytimeServer.await(() -> checkInButton(card).getText().toString().equals(LabelProvider.getCheckInLabel()));
        assertSettles();
        assertEquals(AppointmentStatus.NEW.getValue(), status());
    }

    @Test
    public void awayFromTheCentreCheckInIsRefusedAndTheMapChecksInOnArrival() {
        SelfCheckinActivity screen = open();
        moveDeviceTo(BROOKLYN[0] + 0.009, BROOKLYN[1]);

        LocalApp.tap(checkInButton(screen));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CytevikGoMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppointmentStatus.NEW.getValue(), status());

        // the map screen names the centre and lists what keeps the check-in back: the distance
        CytevikGoMapActivity map = Robolectric.buildActivity(CytevikGoMapActivity.class, next).setup().get();
        DaytimeServer.await(() -> "Haven Brooklyn".equals(((TextView) map.findViewById(R.id.apt_center_name)).getText().toString()));
        RecyclerView failures = map.findViewById(R.id.failurePoints);
        LocalApp.reach(SignedInApp.row(failures, map.getString(R.string.checkin_visinity_fail)));

        // at the centre the map's next poll checks the guest in and closes the map; its polling stops with it
        DaytimeServer.await(() -> {
            SignedInApp.deviceAt(BROOKLYN[0], BROOKLYN[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return map.isFinishing() && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        confirm();
        DaytimeServer.await(() -> !checkInButton(screen).getText().toString().equals(LabelProvider.getCheckInLabel()));
        assertEquals(AppointmentStatus.CHECKIN.getValue(), status());
        assertSettles();
    }

    private SelfCheckinActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfCheckinActivity.class);
        intent.putExtra("appointment_group_id", groupId);
        intent.putExtra("from_self_checkin_notification", true);
        SelfCheckinActivity screen = Robolectric.buildActivity(SelfCheckinActivity.class, intent).setup().get();
        DaytimeServer.await(() -> {
            SignedInApp.idle();
            RecyclerView list = screen.findViewById(R.id.upcoming_aapointment_recyclerview);
            return list.getChildCount() == 1 && checkInButton(screen).isShown() && checkInButton(screen).isEnabled();
        });
        return screen;
    }

    private static TextView checkInButton(SelfCheckinActivity screen) {
        return checkInButton(screen.getWindow().getDecorView());
    }

    /** The check-in button of the first visit in the list under root. */
    private static TextView checkInButton(View root) {
        RecyclerView list = root.findViewById(R.id.upcoming_aapointment_recyclerview);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.self_checkin_btn);
    }

    /** OK on the message the app shows once the server has answered. */
    private static void confirm() {
        DaytimeServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.idle();
    }

    private int status() {
        for (JsonObject g : app.upcoming()) {
            if (groupId.equals(g.get("appointmentGroupId").getAsString())) {
                return g.get("status").getAsInt();
            }
        }
        return -1;
    }

    /** The main looper empties: nothing keeps posting (no screen lays itself out again and again). */
    private static void assertSettles() {
        for (int k = 0; k < 100 && queued() > 0; k++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(0, queued());
    }

    /** The messages waiting on the main looper, delayed ones included. */
    private static int queued() {
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        return queue.internalGetSize();
    }

    /** A fix from the device's GPS. */
    private static void moveDeviceTo(double latitude, double longitude) {
        SignedInApp.deviceAt(latitude, longitude);
        SignedInApp.idle();
    }

    private static JsonObject allDay() {
        JsonObject hours = new JsonObject();
        for (DayOfWeek day : DayOfWeek.values()) {
            JsonArray h = new JsonArray();
            h.add("00:00");
            h.add("23:59");
            hours.add(day.name(), h);
        }
        return hours;
    }

}
