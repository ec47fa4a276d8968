package com.cytevik.customer.screen.home;

import static org.junit.Assert.assertTrue;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J16: from the app's start, the home dashboard shows the organisation's categories and the guest's next appointment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h10000dp")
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
        SignedInApp.await(() -> SignedInApp.texts(home.findViewById(R.id.homescreen_upcoming_container)).contains("Swedish Massage"));

        List<String> categories = SignedInApp.texts(home.findViewById(R.id.recyclerview_services));
        assertTrue(categories.toString(), categories.containsAll(List.of("Hair", "Massage", "Skin Care")));
    }
}
