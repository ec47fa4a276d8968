/*
 * Each test signs a guest in on a fresh stub server and books sessions through its REST API. It
 * then opens SelfCheckinActivity under Robolectric, drives the list by row text, and reads the
 * registration back from the server to confirm the change. bookClass picks a session by name
 * within a start window, and registration finds one id in the guest's registrations.
 */
package com.cytevik.customer.fitnessmodule.ui.booked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.feedback.FeedbackActivity;
import com.cytevik.customer.screen.feedback.latest.FeedbackNewFragment;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.Arrays;

/**
 * A booked class opened from its check-in notification is cancelled from the booked-classes list (its dialog shows
 * the class length). The guest's list shows booked classes under its Upcoming tab and past ones under Past, where a
 * past class's row asks for feedback, which is stored for that class.
 */
@RunWith(RobolectricTestRunner.class)
public class BookedClassesTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void cancelBookedClass() {
        // LocalDateTime.MAX leaves the window open at the far end, so this books the first Morning
        // Yoga session more than a day ahead.
        int registrationId = bookClass("Morning Yoga", LocalDateTime.now(SignedInApp.CENTER_ZONE).plusDays(1), LocalDateTime.MAX);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfCheckinActivity.class).putExtra("class_registration_id", registrationId);
        SelfCheckinActivity host = Robolectric.buildActivity(SelfCheckinActivity.class, intent).setup().get();
        View list = host.findViewById(R.id.rv_booked_sessions);
        // The list fills from the server after the activity starts, so the test polls until the
        // Downtown row appears.
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Haven Downtown"));

        // Clicking the row's cancel control opens the confirmation dialog whose duration text is
        // read next.
        SignedInApp.clickRow(list, "Haven Downtown", R.id.txt_cancel_button);
        String length = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_class_duration)).getText().toString();
        assertTrue(length, length.endsWith("(60 min)"));
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm));

        // After confirmation the server reports status 1 and active false for the registration.
        SignedInApp.await(() -> registration(registrationId).get("status").getAsInt() == 1);
        assertEquals(false, registration(registrationId).get("active").getAsBoolean());
    }

    @Test
    public void feedbackAfterABookedClass() throws InterruptedException {
        // Spin Express (Brooklyn) runs every day, starting a quarter minute from now; a zero-length class is over once it starts
        LocalDateTime start = LocalDateTime.now(SignedInApp.CENTER_ZONE).plusSeconds(15).withNano(0);
        // The old server is replaced by one seeded differently, and its guest must sign in afresh.
        app.stop();
        PrefsManager.getInstance().putBoolean("is_loggedin", false); // the new server knows no earlier token
        // The callback edits the JSON seed the new server is built from, changing only the Spin
        // Express entry.
        app = new SignedInApp(seed -> {
            for (JsonElement c : seed.getAsJsonArray("classes")) {
                if ("Spin Express".equals(c.getAsJsonObject().get("name").getAsString())) {
                    c.getAsJsonObject().add("days", JsonParser.parseString("[\"MONDAY\",\"TUESDAY\",\"WEDNESDAY\",\"THURSDAY\",\"FRIDAY\",\"SATURDAY\",\"SUNDAY\"]"));
                    c.getAsJsonObject().addProperty("time", start.toLocalTime().toString());
                    c.getAsJsonObject().addProperty("durationMinutes", 0);
                }
            }
        }).signIn();
        // The window of one second either side of start selects only the session set to begin at
        // start.
        int registrationId = bookClass("Spin Express", start.minusSeconds(1), start.plusSeconds(1));
        bookClass("Morning Yoga", LocalDateTime.now(SignedInApp.CENTER_ZONE).plusDays(1), LocalDateTime.MAX);
        // Waits in real time until a second past start, so the zero-length session is already over
        // when the list loads.
        while (LocalDateTime.now(SignedInApp.CENTER_ZONE).isBefore(start.plusSeconds(1))) {
            Thread.sleep(100);
        }

        // no single registration (-1): the guest's list, booked classes under Upcoming, past ones under Past
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfCheckinActivity.class).putExtra("class_registration_id", -1);
        SelfCheckinActivity host = Robolectric.buildActivity(SelfCheckinActivity.class, intent).setup().get();
        View list = host.findViewById(R.id.rv_booked_sessions);
        TabLayout tabs = host.findViewById(R.id.tab_past_upcoming);
        assertEquals(Arrays.asList("Upcoming", "Past"), SignedInApp.texts(LocalApp.reach(tabs)));
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Haven Downtown"));
        // The finished Spin Express row (Haven Brooklyn) must be absent from Upcoming, while the
        // future Morning Yoga row (Haven Downtown) is shown.
        assertFalse(SignedInApp.texts(list).contains("Haven Brooklyn"));
        LocalApp.tap(tabs.getTabAt(1).view);
        // getString with an empty argument yields the submit-feedback text as a past row shows it,
        // and the wait ends once one carries it.
        SignedInApp.await(() -> SignedInApp.texts(list).contains(host.getString(R.string.submit_feedback, "")));
        assertFalse(SignedInApp.texts(list).contains("Haven Downtown"));
        SignedInApp.clickRow(list, "Haven Brooklyn", R.id.txt_registration_status);
        Intent next = shadowOf(host).getNextStartedActivity();
        // The feedback screen receives an appointment group id of cls- plus the registration id,
        // so registration 42 gives cls-42.
        assertEquals("cls-" + registrationId, next.getStringExtra("appointment_group_id"));

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        // The form fragment is found by tag only once loading has replaced the earlier one, so the
        // test polls for its type.
        SignedInApp.await(() -> feedback.getSupportFragmentManager().findFragmentByTag("service_selection_fragment") instanceof FeedbackNewFragment);
        View form = feedback.getSupportFragmentManager().findFragmentByTag("service_selection_fragment").getView();
        ((RatingBar) form.findViewById(R.id.ratingbar_feedback)).setRating(5);
        // Idles once so the new rating is handled before submit is tapped.
        SignedInApp.idle();
        LocalApp.tap(form.findViewById(R.id.feedback_submit));
        // The test finishes when the server reports feedbackStatus 3 for this registration.
        SignedInApp.await(() -> registration(registrationId).get("feedbackStatus").getAsInt() == 3);
    }

    /** Books the first session of the class starting between the two times (server set-up); returns its registration id. */
    private int bookClass(String name, LocalDateTime from, LocalDateTime to) {
        // Sessions are checked in server order with both bounds exclusive, and the first match is
        // booked.
        for (JsonElement s : app.api("GET", "api/v1/classes/sessions", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject ses = s.getAsJsonObject();
            LocalDateTime start = LocalDateTime.parse(ses.get("startTime").getAsString());
            if (name.equals(ses.get("name").getAsString()) && start.isAfter(from) && start.isBefore(to)) {
                return app.api("POST", "api/v1/classes/sessions/" + ses.get("id").getAsInt() + "/book", null).getAsJsonObject()
                        .getAsJsonObject("registration").get("registrationId").getAsInt();
            }
        }
        throw new AssertionError("no " + name + " from " + from);
    }

    private JsonObject registration(int id) {
        // Queries the server on every call, so the polling loops above always see fresh state.
        for (JsonElement s : app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions")) {
            if (s.getAsJsonObject().get("registrationId").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        throw new AssertionError("no registration " + id);
    }
}
