package com.cytevik.customer.fitnessmodule.ui.scheduleclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J40: the class schedule lists the week's classes; "Book now" books a place, and the row then shows one place fewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h10000dp")
public class ScheduleClassTest extends AppTestBase {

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
    public void bookClassFromSchedule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessHomeActivity.class).putExtra("is_from fitness", "class_fragment");
        FitnessHomeActivity host = Robolectric.buildActivity(FitnessHomeActivity.class, intent).setup().get();
        SignedInApp.await(() -> !rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").isEmpty());

        View row = rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").get(0);
        assertEquals("12", SignedInApp.texts(row.findViewById(R.id.txt_book_now_counter)).get(0));
        row.findViewById(R.id.layout_header_button).performClick();

        SignedInApp.await(() -> app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions").size() == 1);
        JsonArray mine = app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions");
        assertEquals("Morning Yoga", mine.get(0).getAsJsonObject().get("name").getAsString());
        SignedInApp.await(() -> SignedInApp.texts(rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").get(0).findViewById(R.id.txt_book_now_counter)).contains("11"));
    }

    /** The shown class rows (inside the day sections) that show the text. */
    static List<View> rows(View list, String text) {
        List<View> out = new ArrayList<>();
        if (list instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) list).getChildCount(); k++) {
                View child = ((ViewGroup) list).getChildAt(k);
                if (child.findViewById(R.id.layout_header_button) != null && child.getId() != R.id.rvScheduleClass
                        && child.findViewById(R.id.rvScheduleClass) == null) {
                    if (SignedInApp.texts(child).contains(text)) {
                        out.add(child);
                    }
                } else {
                    out.addAll(rows(child, text));
                }
            }
        }
        return out;
    }
}
