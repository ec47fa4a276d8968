/*
 * Books a Haircut with its add-on through the API, then opens home and waits for the quick-book
 * fragment nested inside a home fragment to list times. Tapping the first time starts the review
 * screen, where consent is ticked and the booking confirmed. The server's upcoming list must then
 * hold both visits; the one whose group id differs from the seeded reservation is checked for
 * service order, therapist and confirmation.
 */
package com.cytevik.customer.screen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.review.ReviewPriceActivity;
import com.cytevik.customer.screen.service.BookServiceTest;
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

import java.util.List;

/**
 * The home's quick-book card offers the guest's last visit, a Haircut with its add-on, again; a tapped time books
 * both with the same therapist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookServiceTest.ShadowGifInfoHandle.class)
public class QuickBookTest extends AppTestBase {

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
    public void quickBookRebooksTheLastVisit() {
        // The two service ids go in one comma-separated booking; the returned reservationId is
        // kept so the rebooked visit can be told apart later.
        String lastVisit = app.book("ctr-101", "svc-cut,svc-treat", SignedInApp.weekday(3) + "T14:00:00").get("reservationId").getAsString();

        HomeActivity home = app.start(HomeActivity.class);
        // The fragment is looked up afresh on each poll because it and its view appear only after
        // home loads; the null check short-circuits before getView is reached.
        SignedInApp.await(() -> quickBook(home) != null && quickBook(home).getView().<ViewGroup>findViewById(R.id.quicktimeslot_recyclerview).getChildCount() > 0);
        assertTrue(LocalApp.showsText(home, "Add-on:"));
        assertTrue(LocalApp.showsText(home, "Deep Conditioning"));
        // Taps the first offered slot, which starts the review screen.
        LocalApp.tap(quickBook(home).getView().<ViewGroup>findViewById(R.id.quicktimeslot_recyclerview).getChildAt(0).findViewById(R.id.quickbook_rl_timeslot));

        // A one-element array lets the lambda store the started intent, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        // The start is read from the application's record of started activities rather than from
        // the home activity's.
        SignedInApp.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ReviewPriceActivity review = Robolectric.buildActivity(ReviewPriceActivity.class, next[0]).setup().get();
        SignedInApp.await(() -> SignedInApp.texts(review.findViewById(R.id.container)).contains("Haircut"));
        // Booking needs the consent box ticked, and the next assertion confirms the tap took
        // effect.
        LocalApp.tap(LocalApp.shown(review.findViewById(R.id.chk_consent_cc)));
        assertTrue(((CheckBox) review.findViewById(R.id.chk_consent_cc)).isChecked());
        LocalApp.tap(review.findViewById(R.id.book_btn));
        // The confirm fragment appearing marks the booking as made.
        SignedInApp.await(() -> review.getSupportFragmentManager().findFragmentByTag("fragment_confirm") != null);

        List<JsonObject> upcoming = app.upcoming();
        // Exactly two: the seeded visit and the rebooked one.
        assertEquals(2, upcoming.size());
        // The server's order isn't relied on; for example, if the first entry's group id equals
        // lastVisit, the second is the rebooked visit.
        JsonObject rebooked = upcoming.get(0).get("appointmentGroupId").getAsString().equals(lastVisit) ? upcoming.get(1) : upcoming.get(0);
        JsonObject visit = rebooked.getAsJsonArray("appointmentDetails").get(0).getAsJsonObject();
        assertEquals("svc-cut", visit.getAsJsonObject("serviceDetails").get("id").getAsString());
        assertEquals("thr-1", visit.getAsJsonObject("therapistDetails").get("id").getAsString());
        // The add-on must come second, after the Haircut at index 0.
        assertEquals("svc-treat", rebooked.getAsJsonArray("appointmentDetails").get(1).getAsJsonObject().getAsJsonObject("serviceDetails").get("id").getAsString());
        assertTrue(rebooked.get("isConfirmed").getAsBoolean());
    }

    /**
     * Searches only one level of child fragments under each top-level fragment and returns null
     * until a QuickBookFragment with a view exists.
     */
    private static QuickBookFragment quickBook(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof QuickBookFragment && child.getView() != null) {
                    return (QuickBookFragment) child;
                }
            }
        }
        return null;
    }
}
