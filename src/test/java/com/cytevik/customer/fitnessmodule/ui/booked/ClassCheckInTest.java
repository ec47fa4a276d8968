package com.cytevik.customer.fitnessmodule.ui.booked;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/** J43: at the centre, inside the check-in window, the guest checks in to a booked class and undoes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h10000dp")
public class ClassCheckInTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        // Spin Express (Brooklyn, no waiver) runs every day ten minutes from now: inside the 30-minute check-in window
        String soon = LocalDateTime.now(SignedInApp.CENTER_ZONE).plusMinutes(10).toLocalTime().truncatedTo(ChronoUnit.MINUTES).toString();
        app = new SignedInApp(seed -> {
            for (JsonElement c : seed.getAsJsonArray("classes")) {
                if ("Spin Express".equals(c.getAsJsonObject().get("name").getAsString())) {
                    JsonArray days = new JsonArray();
                    for (DayOfWeek day : DayOfWeek.values()) {
                        days.add(day.name());
                    }
                    c.getAsJsonObject().add("days", days);
                    c.getAsJsonObject().addProperty("time", soon);
                }
            }
        }).signIn();
        // the device is at the Brooklyn centre
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignedInApp.deviceAt(40.6782, -73.9442);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void checkInThenUndo() {
        int registrationId = bookSoonClass();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfCheckinActivity.class).putExtra("class_registration_id", registrationId);
        SelfCheckinActivity host = Robolectric.buildActivity(SelfCheckinActivity.class, intent).setup().get();
        View list = host.findViewById(R.id.rv_booked_sessions);
        String checkIn = host.getString(R.string.checkin_btn_title, LabelProvider.getCheckInLabel());
        SignedInApp.await(() -> SignedInApp.texts(list).contains(checkIn));

        SignedInApp.clickRow(list, "Haven Brooklyn", R.id.layoutSelfCheckInButton);
        SignedInApp.await(() -> status(registrationId) == 3);
        SignedInApp.await(() -> SignedInApp.texts(list).contains(host.getString(R.string.signedin)));

        SignedInApp.clickRow(list, "Haven Brooklyn", R.id.layoutSelfCheckInButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.await(() -> status(registrationId) == 0);
        SignedInApp.await(() -> SignedInApp.texts(list).contains(checkIn));
        assertEquals(checkIn, ((TextView) list.findViewById(R.id.txt_check_in_status)).getText().toString());
    }

    /** Books the Spin Express session starting within the next half hour (server set-up); returns its registration id. */
    private int bookSoonClass() {
        LocalDateTime now = LocalDateTime.now(SignedInApp.CENTER_ZONE);
        for (JsonElement s : app.api("GET", "api/v1/classes/sessions", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject ses = s.getAsJsonObject();
            LocalDateTime start = LocalDateTime.parse(ses.get("startTime").getAsString());
            if ("Spin Express".equals(ses.get("name").getAsString()) && start.isAfter(now) && start.isBefore(now.plusMinutes(30))) {
                return app.api("POST", "api/v1/classes/sessions/" + ses.get("id").getAsInt() + "/book", null).getAsJsonObject()
                        .getAsJsonObject("registration").get("registrationId").getAsInt();
            }
        }
        throw new AssertionError("no Spin Express starting soon");
    }

    /** The registration's status as the server lists it (0 booked, 3 checked in). */
    private int status(int id) {
        for (JsonElement s : app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject reg = s.getAsJsonObject();
            if (reg.get("registrationId").getAsInt() == id) {
                return reg.get("status").getAsInt();
            }
        }
        throw new AssertionError("no registration " + id);
    }
}
