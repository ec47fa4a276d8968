package com.cytevik.customer.screen.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From the app's start, the home dashboard shows the organisation's categories and the guest's next appointment,
 * each reached by scrolling the phone-sized home; the signed-in guest sees no log-in button, and no banner shows
 * when the organisation has none.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestBase {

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
    public void homeShowsCategoriesAndUpcomingAppointment() {
        app.book("ctr-101", "svc-swedish", SignedInApp.weekday(3) + "T11:00:00");

        HomeActivity home = app.start(HomeActivity.class);
        View card = home.findViewById(R.id.homescreen_upcoming_container);
        SignedInApp.await(() -> SignedInApp.texts(card).contains("Swedish Massage"));
        LocalApp.reach(SignedInApp.row(card.findViewById(R.id.upcoming_aapointment_recyclerview), "Swedish Massage"));

        View services = home.findViewById(R.id.recyclerview_services);
        List<String> categories = SignedInApp.texts(services);
        assertTrue(categories.toString(), categories.containsAll(List.of("Hair", "Massage", "Skin Care")));
        LocalApp.reach(SignedInApp.row(services, "Skin Care"));

        for (int hidden : new int[]{R.id.homescreen_login_btn, R.id.banner_title, R.id.banner_msg, R.id.banner_info}) {
            assertFalse(home.findViewById(hidden).isShown());
        }
    }
}
