package com.cytevik.customer.fitnessmodule.ui.scheduleclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The class schedule lists the week's classes; "Book now" books a place, and the row then shows one place fewer;
 * a second tap is refused in a dialog; the time-of-day buttons hide the morning class; the row's cancel cancels it.
 * A guest without a pass is sent to the membership screen, which shows the class. A booked virtual class opens its link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device: how many rows the screen holds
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
        View list = host.findViewById(R.id.rv_schedule);
        SignedInApp.await(() -> ((ViewGroup) list).getChildCount() > 0);

        // each day's heading comes before its classes; several classes show at once
        assertEquals(R.id.tv_header, ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(0).getId());
        LocalApp.await(() -> wholeRowsShown(list) >= 3);
        View row = row(list, "Morning Yoga", false);
        assertEquals("12", SignedInApp.texts(row.findViewById(R.id.txt_book_now_counter)).get(0));
        LocalApp.tap(row.findViewById(R.id.layout_header_button));

        SignedInApp.await(() -> app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions").size() == 1);
        JsonArray mine = app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions");
        assertEquals("Morning Yoga", mine.get(0).getAsJsonObject().get("name").getAsString());
        SignedInApp.await(() -> SignedInApp.texts(row(list, "Morning Yoga", false).findViewById(R.id.txt_book_now_counter)).contains("11"));

        LocalApp.tap(row(list, "Morning Yoga", false).findViewById(R.id.layout_header_button));
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("You are already on this class", SignedInApp.texts(ShadowDialog.getLatestDialog().findViewById(R.id.txt_class_popup_error_message)).get(0));
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_ok));

        LocalApp.tap(host.findViewById(R.id.btn_timeslot_evening));
        SignedInApp.await(() -> rows(list, "Morning Yoga").isEmpty());
        LocalApp.tap(host.findViewById(R.id.btn_timeslot_morning));
        LocalApp.tap(row(list, "Morning Yoga", true).findViewById(R.id.txt_cancel_button));
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm));
        SignedInApp.await(() -> app.api("GET", "api/v1/classes/registrations", null).getAsJsonObject().getAsJsonArray("sessions").get(0).getAsJsonObject().get("status").getAsInt() == 1);
    }

    @Test
    public void guestWithoutPassIsSentToBuyOne() {
        app.stop();
        PrefsManager.getInstance().putBoolean("is_loggedin", false); // the new server knows no earlier token
        app = new SignedInApp(seed -> seed.getAsJsonArray("guestPackages").remove(1)).signIn();
        FitnessHomeActivity host = open();
        View list = host.findViewById(R.id.rv_schedule);
        SignedInApp.await(() -> ((ViewGroup) list).getChildCount() > 0);
        LocalApp.tap(row(list, "Morning Yoga", false).findViewById(R.id.layout_header_button));

        Intent[] next = new Intent[1];
        SignedInApp.await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(ClassMembershipActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Morning Yoga", next[0].<ClassSession>getParcelableExtra("class_session").getName());
        // the membership screen shows the class, and none of a workshop's parts
        ClassMembershipActivity membership = Robolectric.buildActivity(ClassMembershipActivity.class, next[0]).setup().get();
        assertTrue(LocalApp.showsText(membership, "Morning Yoga"));
        assertFalse(membership.findViewById(R.id.txtWorkshopName).isShown());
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
        View list = host.findViewById(R.id.rv_schedule);
        SignedInApp.await(() -> ((ViewGroup) list).getChildCount() > 0);
        LocalApp.tap(row(list, "Online Pilates", true).findViewById(R.id.imgInsLayout));
        assertEquals(Uri.parse("https://meet.example/pilates"), shadowOf(host).getNextStartedActivity().getData());
    }

    private static FitnessHomeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessHomeActivity.class).putExtra("is_from fitness", "class_fragment");
        return Robolectric.buildActivity(FitnessHomeActivity.class, intent).setup().get();
    }

    /**
     * The first class row showing the text and its booking button (a class that has started has none; a booked one: its
     * cancel button); the schedule is swiped on until one shows, and back up when none does below.
     */
    static View row(View list, String text, boolean booked) {
        int direction = 1;
        for (int swipe = 0; swipe < 200; swipe++) {
            SignedInApp.idle();
            for (View row : rows(list, text)) {
                if (row.findViewById(booked ? R.id.txt_cancel_button : R.id.layout_header_button).getVisibility() == View.VISIBLE) {
                    return row;
                }
            }
            if (!list.canScrollVertically(direction)) {
                if (direction < 0) {
                    break;
                }
                direction = -1;
            }
            list.scrollBy(0, direction * list.getHeight() / 2);
        }
        throw new AssertionError("no row shows " + text + ": " + SignedInApp.texts(list));
    }

    /** How many class rows the screen shows whole. */
    private static int wholeRowsShown(View list) {
        int whole = 0;
        for (String name : new String[]{"Morning Yoga", "Spin Express", "Online Pilates"}) {
            for (View shown : rows(list, name)) {
                Rect seen = new Rect();
                whole += shown.getGlobalVisibleRect(seen) && seen.height() == shown.getHeight() ? 1 : 0;
            }
        }
        return whole;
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
