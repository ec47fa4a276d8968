package com.cytevik.customer.fitnessmodule.ui.workshop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J41: with a saved centre, the workshop schedule lists its workshops and "Book now" registers the guest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h10000dp")
public class ScheduleWorkshopTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        PrefsManager.getInstance().putString("saved_center", "{\"id\":\"ctr-102\",\"name\":\"Uptown\"}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void bookWorkshop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessHomeActivity.class).putExtra("is_from fitness", "workshop_fragment");
        FitnessHomeActivity host = Robolectric.buildActivity(FitnessHomeActivity.class, intent).setup().get();
        View list = host.findViewById(R.id.rv_schedule);
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Intro to Meditation"));
        SignedInApp.clickRow(list, "Intro to Meditation", R.id.layout_header_button);

        SignedInApp.await(() -> workshop(602).get("registrationCount").getAsInt() == 1);
        assertEquals(0, workshop(602).getAsJsonObject("registration").get("status").getAsInt());
    }

    private JsonObject workshop(int id) {
        for (com.google.gson.JsonElement w : app.api("GET", "api/v1/workshops?centerId=ctr-102", null).getAsJsonObject().getAsJsonArray("workshops")) {
            if (w.getAsJsonObject().get("id").getAsInt() == id) {
                return w.getAsJsonObject();
            }
        }
        throw new AssertionError("no workshop " + id);
    }
}
