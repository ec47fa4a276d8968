package com.cytevik.customer.screen.appointmentbooked;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.AppointmentBooking;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's appointments row shows the booked visit under upcoming and a finished one under past. */
@RunWith(RobolectricTestRunner.class)
public class BookedAppointmentsTest extends AppTestBase {

    private StubServer server;

    @Before
    public void signIn() {
        server = DaytimeServer.start();
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        AppointmentBooking.deviceAtCentre();
    }

    @After
    public void stopServer() {
        AppointmentBooking.buildDefaults();
        server.stop();
    }

    @Test
    public void upcomingAndPastTabsListTheGuestsVisits() {
        AppointmentBooking.book("svc-swedish", 1);
        server.closeVisit(AppointmentBooking.book("svc-cut", 0));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showAllAppointments();
        DaytimeServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments") != null);
        Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments");

        DaytimeServer.await(() -> rows(tabs, UpcomingAppointmentFragment.class, R.id.upcoming_aapointment_recyclerview) == 1
                && rows(tabs, PastAppointmentFragment.class, R.id.past_aapointment_recyclerview) == 1);
    }

    private static int rows(Fragment tabs, Class<? extends Fragment> tab, int listId) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(listId);
                return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            }
        }
        return -1;
    }
}
