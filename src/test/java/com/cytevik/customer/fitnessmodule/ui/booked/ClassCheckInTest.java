/*
 * Robolectric tests of self check-in for a booked class on the home screen, run against a server
 * that `SignedInApp` seeds through a lambda editing the seed JSON. `setUp` moves Spin Express to
 * centre ctr-101 at a time ten minutes ahead for every weekday, signs in, grants location, places
 * the device and switches the default time zone to the centre's. The main test books through the
 * API, then taps the card's check-in button three times: the first tap opens the form, the second
 * checks in after the form result is fed back, and the third undoes the check-in after a
 * confirmation dialog. Each step is confirmed against the server's status. The second test starts
 * a fresh server with an hour-long check-in window and expects no check-in button for a virtual
 * class 45 minutes out.
 */
package com.cytevik.customer.fitnessmodule.ui.booked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.webview.digitalforms.DigitalFormsTest;
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormWebActivity;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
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
import org.robolectric.shadows.ShadowActivity;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

/**
 * At the centre, inside the check-in window, the guest checks in to a booked class from the home's class card and
 * undoes it; the centre asks for its sign-in form first: the check-in is refused until the guest sends the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassCheckInTest extends AppTestBase {

    /**
     * Built in `setUp`, replaced by the second test with a new server, and stopped in `tearDown`,
     * whichever instance it holds then.
     */
    private SignedInApp app;
    /**
     * Captured when the instance is created, before `setUp` changes the default, so `tearDown` can
     * restore the zone the run started with.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Spin Express, moved to Downtown (which asks for its sign-in form), runs every day ten minutes from now: inside
        // the 30-minute check-in window
        String soon = LocalDateTime.now(SignedInApp.CENTER_ZONE).plusMinutes(10).toLocalTime().truncatedTo(ChronoUnit.MINUTES).toString();
        // The lambda edits the seed before the server starts; `signIn` then runs against the
        // edited data.
        app = new SignedInApp(seed -> {
            // Appends the enableClasses section to the custom settings so the classes features are
            // switched on for this organisation.
            seed.getAsJsonObject("customSettings").getAsJsonArray("sections").add(JsonParser.parseString("{\"name\":\"enableClasses\",\"enabled\":true}"));
            // Only the class named Spin Express is changed; other seeded classes keep their days
            // and times.
            for (JsonElement c : seed.getAsJsonArray("classes")) {
                if ("Spin Express".equals(c.getAsJsonObject().get("name").getAsString())) {
                    JsonArray days = new JsonArray();
                    // Listing all seven days means a session exists near the current time whatever
                    // weekday the test runs on. Near midnight the time wraps, for example 23:55
                    // gives 00:05, so the matching session is tomorrow's, still about ten minutes
                    // ahead.
                    for (DayOfWeek day : DayOfWeek.values()) {
                        days.add(day.name());
                    }
                    c.getAsJsonObject().add("days", days);
                    // `LocalTime` truncated to minutes prints as HH:mm. For example, 14:03:27 plus
                    // ten minutes gives 14:13, so the session starts about 9 to 10 minutes from
                    // now.
                    c.getAsJsonObject().addProperty("time", soon);
                    c.getAsJsonObject().addProperty("centerId", "ctr-101");
                }
            }
        }).signIn();
        // the device is at the Downtown centre, its clock on the centre's time (the app reads class times as local)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignedInApp.deviceAt(40.7128, -74.006);
        // Class times are read as local, so the default zone must equal `SignedInApp.CENTER_ZONE`
        // for "ten minutes from now" to match on both sides.
        TimeZone.setDefault(TimeZone.getTimeZone(SignedInApp.CENTER_ZONE));
        // `DateUtils2.init` is called again after the zone change; `tearDown` repeats the call
        // after restoring the zone.
        DateUtils2.init();
    }

    @After
    public void tearDown() {
        // The zone is restored before `DateUtils2.init` runs again and before the server stops, so
        // later tests start from the device's own zone.
        TimeZone.setDefault(deviceZone);
        DateUtils2.init();
        app.stop();
    }

    @Test
    public void checkInAfterTheSignInFormThenUndo() throws Exception {
        // The booking is made on the server before the home starts, so the home's first load
        // already includes the registration.
        int registrationId = bookSoonClass();
        HomeActivity host = app.start(HomeActivity.class);
        View card = host.findViewById(R.id.homescreen_upcoming_classes_container);
        // The button text is the check-in title formatted with the configurable check-in label.
        // Later steps compare against this exact string.
        String checkIn = host.getString(R.string.checkin_btn_title, LabelProvider.getCheckInLabel());
        // After waiting for the button text, `idle` lets pending UI work finish before the layout
        // checks.
        SignedInApp.await(() -> SignedInApp.texts(card).contains(checkIn));
        SignedInApp.idle();
        // the home's card is as high as the class's row: its name, time, centre and check-in button show
        for (int shown : new int[]{R.id.txt_class_name, R.id.txt_class_duration, R.id.txt_center_name, R.id.layoutSelfCheckInButton}) {
            LocalApp.reach(card.findViewById(shown));
        }
        View list = card.findViewById(R.id.rv_booked_sessions);

        // refused until the sign-in form is sent: the app opens the form, which the guest fills in and sends
        SignedInApp.clickRow(list, "Haven Downtown", R.id.layoutSelfCheckInButton);
        Intent[] opened = new Intent[1];
        // The loop drains started-for-result intents and keeps only the one aimed at
        // `HtmlFormWebActivity`. The single-element array lets the lambda record it.
        SignedInApp.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            if (next != null && HtmlFormWebActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                opened[0] = next.intent;
            }
            return opened[0] != null;
        });
        // Status 0 (booked) here shows the refused tap left the server unchanged.
        assertEquals(0, status(registrationId));
        Intent formIntent = opened[0];
        // The form activity is built from the very intent the home started, so it loads the same
        // form; submitting "Guest intake" sends it to the server.
        DigitalFormsTest.submit(Robolectric.buildActivity(HtmlFormWebActivity.class, formIntent).setup().get(), "Guest intake");
        // Robolectric does not deliver activity results by itself, so `RESULT_OK` is handed back
        // to the home with the original intent.
        shadowOf(host).receiveResult(formIntent, Activity.RESULT_OK, null);

        // The same button, tapped after the form result, now checks in: the server moves the
        // registration to status 3.
        SignedInApp.clickRow(list, "Haven Downtown", R.id.layoutSelfCheckInButton);
        SignedInApp.await(() -> status(registrationId) == 3);
        SignedInApp.await(() -> SignedInApp.texts(list).contains(host.getString(R.string.signedin)));

        // On a checked-in row the button offers undo behind an `AlertDialog`; its positive button
        // confirms.
        SignedInApp.clickRow(list, "Haven Downtown", R.id.layoutSelfCheckInButton);
        LocalApp.tap(LocalApp.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        SignedInApp.await(() -> status(registrationId) == 0);
        SignedInApp.await(() -> SignedInApp.texts(list).contains(checkIn));
        // Besides containing the label somewhere, the status view itself must read exactly the
        // check-in title again.
        assertEquals(checkIn, ((TextView) list.findViewById(R.id.txt_check_in_status)).getText().toString());
    }

    /** Books the Spin Express session starting within the next half hour (server set-up); returns its registration id. */
    private int bookSoonClass() {
        // Uses the centre's zone, as `setUp` did, so the 30-minute window lines up with the seeded
        // time.
        LocalDateTime now = LocalDateTime.now(SignedInApp.CENTER_ZONE);
        for (JsonElement s : app.api("GET", "api/v1/classes/sessions", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject ses = s.getAsJsonObject();
            LocalDateTime start = LocalDateTime.parse(ses.get("startTime").getAsString());
            // Both bounds are strict and only the first match is booked. For example, with now at
            // 14:03:27, a 14:13 session qualifies but tomorrow's does not.
            if ("Spin Express".equals(ses.get("name").getAsString()) && start.isAfter(now) && start.isBefore(now.plusMinutes(30))) {
                // The book call's response nests the id under `registration.registrationId`.
                return app.api("POST", "api/v1/classes/sessions/" + ses.get("id").getAsInt() + "/book", null).getAsJsonObject()
                        .getAsJsonObject("registration").get("registrationId").getAsInt();
            }
        }
        throw new AssertionError("no Spin Express starting soon");
    }

    /** The registration's status as the server lists it (0 booked, 3 checked in). */
    private int status(int id) {
        // The registrations endpoint lists entries under "sessions"; each carries its
        // `registrationId` and numeric status.
        for (JsonElement s : app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject reg = s.getAsJsonObject();
            if (reg.get("registrationId").getAsInt() == id) {
                return reg.get("status").getAsInt();
            }
        }
        throw new AssertionError("no registration " + id);
    }

    @Test
    public void virtualClassOffersNoCheckInUntilHalfAnHourBeforeItStarts() {
        // Online Pilates (virtual, Downtown) runs every day 45 minutes from now; the centre opens check-in an hour ahead
        String later = LocalDateTime.now(SignedInApp.CENTER_ZONE).plusMinutes(45).toLocalTime().truncatedTo(ChronoUnit.MINUTES).toString();
        // Stops the server started in `setUp` before a differently seeded one replaces it.
        app.stop();
        PrefsManager.getInstance().putBoolean("is_loggedin", false); // the new server knows no earlier token
        app = new SignedInApp(seed -> {
            seed.getAsJsonObject("customSettings").getAsJsonArray("sections").add(JsonParser.parseString("{\"name\":\"enableClasses\",\"enabled\":true}"));
            // Sets the centre's check-in window to 60 minutes, so a class 45 minutes out falls
            // inside that window.
            seed.getAsJsonObject("catalogSettings").addProperty("selfCheckinWindowMinutes", 60);
            for (JsonElement c : seed.getAsJsonArray("classes")) {
                if ("Online Pilates".equals(c.getAsJsonObject().get("name").getAsString())) {
                    c.getAsJsonObject().add("days", JsonParser.parseString("[\"MONDAY\",\"TUESDAY\",\"WEDNESDAY\",\"THURSDAY\",\"FRIDAY\",\"SATURDAY\",\"SUNDAY\"]"));
                    c.getAsJsonObject().addProperty("time", later);
                }
            }
        }).signIn();
        LocalDateTime now = LocalDateTime.now(SignedInApp.CENTER_ZONE);
        for (JsonElement s : app.api("GET", "api/v1/classes/sessions", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject ses = s.getAsJsonObject();
            LocalDateTime start = LocalDateTime.parse(ses.get("startTime").getAsString());
            // Truncation puts the start 44 to 45 minutes ahead. For example, 14:03:27 yields
            // 14:48, which lies within 40 to 50 minutes. Every match is booked, since there is no
            // break.
            if ("Online Pilates".equals(ses.get("name").getAsString()) && start.isAfter(now.plusMinutes(40)) && start.isBefore(now.plusMinutes(50))) {
                app.api("POST", "api/v1/classes/sessions/" + ses.get("id").getAsInt() + "/book", null);
            }
        }

        HomeActivity host = app.start(HomeActivity.class);
        View card = host.findViewById(R.id.homescreen_upcoming_classes_container);
        // The wait is on the centre name rather than the button, since the button is expected
        // never to appear.
        SignedInApp.await(() -> SignedInApp.texts(card).contains("Haven Downtown"));
        SignedInApp.idle();
        assertFalse(SignedInApp.texts(card).contains(host.getString(R.string.checkin_btn_title, LabelProvider.getCheckInLabel())));
    }
}
