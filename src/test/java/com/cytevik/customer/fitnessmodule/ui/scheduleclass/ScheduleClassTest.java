package com.cytevik.customer.fitnessmodule.ui.scheduleclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.fitnessmodule.model.ClassSession;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity;
import com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership.ClassMembershipActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J40: the class schedule lists the week's classes; "Book now" books a place, and the row then shows one place fewer;
 * a second tap is refused in a dialog; the time-of-day buttons hide the morning class; the row's cancel cancels it.
 * A guest without a pass is sent to the membership screen. A booked virtual class opens its link.
 */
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
        FitnessHomeActivity host = open();
        SignedInApp.await(() -> !rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").isEmpty());

        // each day's heading comes before its classes
        assertEquals(R.id.tv_header, ((ViewGroup) ((ViewGroup) host.findViewById(R.id.rv_schedule)).getChildAt(0)).getChildAt(0).getId());
        View row = rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").get(0);
        assertEquals("12", SignedInApp.texts(row.findViewById(R.id.txt_book_now_counter)).get(0));
        row.findViewById(R.id.layout_header_button).performClick();

        SignedInApp.await(() -> app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions").size() == 1);
        JsonArray mine = app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions");
        assertEquals("Morning Yoga", mine.get(0).getAsJsonObject().get("name").getAsString());
        SignedInApp.await(() -> SignedInApp.texts(rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").get(0).findViewById(R.id.txt_book_now_counter)).contains("11"));

        rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").get(0).findViewById(R.id.layout_header_button).performClick();
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You are already on this class", SignedInApp.texts(ShadowDialog.getLatestDialog().findViewById(R.id.txt_class_popup_error_message)).get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_ok).performClick();

        host.findViewById(R.id.btn_timeslot_evening).performClick();
        SignedInApp.await(() -> rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").isEmpty());
        host.findViewById(R.id.btn_timeslot_morning).performClick();
        SignedInApp.await(() -> !rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").isEmpty());
        rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").get(0).findViewById(R.id.txt_cancel_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm).performClick();
        SignedInApp.await(() -> app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions").get(0).getAsJsonObject().get("status").getAsInt() == 1);
    }

    @Test
    public void guestWithoutPassIsSentToBuyOne() {
        app.stop();
        PrefsManager.getInstance().putBoolean("is_loggedin", false); // the new server knows no earlier token
        app = new SignedInApp(seed -> seed.getAsJsonArray("guestPackages").remove(1)).signIn();
        FitnessHomeActivity host = open();
        SignedInApp.await(() -> !rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").isEmpty());
        rows(host.findViewById(R.id.rv_schedule), "Morning Yoga").get(0).findViewById(R.id.layout_header_button).performClick();

        Intent[] next = new Intent[1];
        SignedInApp.await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(ClassMembershipActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Morning Yoga", next[0].<ClassSession>getParcelableExtra("class_session").getName());
    }

    @Test
    public void bookedVirtualClassOpensItsLink() {
        for (JsonElement ses : app.api("GET", "api/v1/classes/sessions?centerId=ctr-101", null).getAsJsonObject().getAsJsonArray("sessions")) {
            if ("Online Pilates".equals(ses.getAsJsonObject().get("name").getAsString()) && ses.getAsJsonObject().get("isBookingEnabled").getAsBoolean()) {
                app.api("POST", "api/v1/classes/sessions/" + ses.getAsJsonObject().get("id").getAsInt() + "/book", null);
                break;
            }
        }
        FitnessHomeActivity host = open();
        SignedInApp.await(() -> !rows(host.findViewById(R.id.rv_schedule), "Online Pilates").isEmpty());
        for (View row : rows(host.findViewById(R.id.rv_schedule), "Online Pilates")) {
            row.findViewById(R.id.imgInsLayout).performClick();
        }
        assertEquals(Uri.parse("https://meet.example/pilates"), shadowOf(host).getNextStartedActivity().getData());
    }

    private static FitnessHomeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessHomeActivity.class).putExtra("is_from fitness", "class_fragment");
        return Robolectric.buildActivity(FitnessHomeActivity.class, intent).setup().get();
    }

    /** The shown class rows (inside the shown day sections) that show the text. */
    static List<View> rows(View list, String text) {
        List<View> out = new ArrayList<>();
        if (list instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) list).getChildCount(); k++) {
                View child = ((ViewGroup) list).getChildAt(k);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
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
