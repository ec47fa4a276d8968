package com.cytevik.customer.fitnessmodule.ui.booked;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.selfcheckin.SelfCheckinActivity;
import com.cytevik.myhavensalon.R;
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

import java.time.LocalDateTime;

/** J43: a booked class opened from its check-in notification is cancelled from the booked-classes list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h10000dp")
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
        int registrationId = bookClass("Morning Yoga");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfCheckinActivity.class).putExtra("class_registration_id", registrationId);
        SelfCheckinActivity host = Robolectric.buildActivity(SelfCheckinActivity.class, intent).setup().get();
        View list = host.findViewById(R.id.rv_booked_sessions);
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Haven Downtown"));

        SignedInApp.clickRow(list, "Haven Downtown", R.id.txt_cancel_button);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm).performClick();

        SignedInApp.await(() -> registration(registrationId).get("status").getAsInt() == 1);
        assertEquals(false, registration(registrationId).get("active").getAsBoolean());
    }

    /** Books the first session of the class starting a day or more from now (server set-up); returns its registration id. */
    private int bookClass(String name) {
        for (JsonElement s : app.api("GET", "api/v1/classes/sessions", null).getAsJsonObject().getAsJsonArray("sessions")) {
            JsonObject ses = s.getAsJsonObject();
            if (name.equals(ses.get("name").getAsString())
                    && LocalDateTime.parse(ses.get("startTime").getAsString()).isAfter(LocalDateTime.now(SignedInApp.CENTER_ZONE).plusDays(1))) {
                return app.api("POST", "api/v1/classes/sessions/" + ses.get("id").getAsInt() + "/book", null).getAsJsonObject()
                        .getAsJsonObject("registration").get("registrationId").getAsInt();
            }
        }
        throw new AssertionError("no upcoming " + name);
    }

    private JsonObject registration(int id) {
        for (JsonElement s : app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions")) {
            if (s.getAsJsonObject().get("registrationId").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        throw new AssertionError("no registration " + id);
    }
}
