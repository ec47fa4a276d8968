/*
 * Seeds the server so that the second guest signed up with the code ALEXM10 and the organisation
 * publishes referral terms. The first signed-in guest's token is then swapped for the second
 * guest's. With that token the test books a visit and closes it on the server, then restores the
 * first token. The referral page is opened as that first guest and must show the code and a limit
 * of 5 referrals. Its earnings button opens a page listing the second guest with a $10 visit
 * credit, and its terms link opens a page showing the seeded terms. Every page is a
 * ReferralViewActivity: open() rebuilds each recorded intent as that class and idles the app
 * before the checks.
 */
package com.cytevik.customer.screen.referral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The referral page shows the guest's code; a friend's first visit shows under earnings; the terms open. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest extends AppTestBase {

    /**
     * The text is pasted into a JSON string literal below. It holds an apostrophe but no double
     * quote or backslash, so the seed still parses.
     */
    private static final String TERMS = "Rewards are credited after your friend's first visit.";

    /**
     * Built in setUp and stopped in tearDown, so each test gets its own server and sign-in.
     */
    private SignedInApp app;

    @Before
    public void setUp() {
        // Sam signed up with Alex's code; the organisation publishes its referral terms.
        app = new SignedInApp(seed -> {
            // Gives the seed's second guest the code the referral page is later expected to show.
            seed.getAsJsonArray("guests").get(1).getAsJsonObject().addProperty("referredBy", "ALEXM10");
            // Appended as one more named section of the custom settings. The terms page is
            // expected to show this value.
            seed.getAsJsonObject("customSettings").getAsJsonArray("sections")
                    .add(JsonParser.parseString("{\"name\":\"referralTermsConditions\",\"value\":\"" + TERMS + "\"}"));
        }).signIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aFriendsFirstVisitIsAnEarningAndTheTermsOpen() {
        // Kept so the pages below load as the guest who signed in during setUp.
        String alex = app.token;
        // Logging in through the API as the second guest replaces the token, so the booking and
        // closing below are done in that guest's name.
        app.token = app.api("POST", "api/v1/auth/login", JsonParser.parseString("{\"clientId\":\"" + AppConfig.CLIENT_ID
                + "\",\"username\":\"sam@havensalon.example\",\"password\":\"Sam@5678\"}")).getAsJsonObject().get("accessToken").getAsString();
        JsonObject visit = app.book("ctr-101", "svc-cut", SignedInApp.weekday(2) + "T11:00:00");
        // Closing the visit on the server gives the referred guest the completed visit that the
        // earnings list is expected to show.
        app.server.closeVisit(visit.get("reservationId").getAsString());
        app.token = alex;

        app.start(HomeActivity.class);
        // Only the extra matters here, since open() sets the activity class on the intent.
        ReferralViewActivity referral = open(new Intent().putExtra("referral_screen", 1));
        TextView code = referral.findViewById(R.id.shareText);
        // The code arrives from the server after setup, so the test waits for the text instead of
        // reading it at once.
        SignedInApp.await(() -> "ALEXM10".equals(code.getText().toString()));
        assertEquals(referral.getString(R.string.referral_limit_msg) + " 5 " + referral.getString(R.string.referrals),
                ((TextView) referral.findViewById(R.id.limitText)).getText().toString());

        LocalApp.tap(referral.findViewById(R.id.earningsBtn));
        // The earnings page is another ReferralViewActivity, rebuilt from the intent the first
        // page recorded.
        ReferralViewActivity earnings = open(shadowOf(referral).getNextStartedActivity());
        RecyclerView list = earnings.findViewById(R.id.earningList);
        // Waits for the adapter to be set and for exactly one entry: the single closed visit
        // booked above.
        SignedInApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Sam Rivera", ((TextView) list.getChildAt(0).findViewById(R.id.refree_name)).getText().toString());
        assertEquals("$10 visit credit", ((TextView) list.getChildAt(0).findViewById(R.id.earned_amount)).getText().toString());

        // The terms link is tapped on the first referral page, which is still built, not on the
        // earnings page.
        LocalApp.tap(referral.findViewById(R.id.tAndcText));
        ReferralViewActivity terms = open(shadowOf(referral).getNextStartedActivity());
        assertEquals(TERMS, ((TextView) terms.findViewById(R.id.tAndc_header_content_about)).getText().toString());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.tAndc_header_content_about).getVisibility());
    }

    private static ReferralViewActivity open(Intent intent) {
        // setClass overwrites any component the recorded intent named, so both a bare intent and a
        // started one open the referral activity.
        intent.setClass(RuntimeEnvironment.getApplication(), ReferralViewActivity.class);
        ReferralViewActivity activity = Robolectric.buildActivity(ReferralViewActivity.class, intent).setup().get();
        // Runs the work queued by setup so the returned page has drawn what it can before the
        // caller checks it.
        SignedInApp.idle();
        return activity;
    }
}
