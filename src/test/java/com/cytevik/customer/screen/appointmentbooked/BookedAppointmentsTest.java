/*
 * Books visits against a stub server through AppointmentBooking, opens the booked-appointments
 * tabs on HomeActivity and checks which tab lists each visit. The second test also checks that
 * arriving at the centre raises the check-in prompt. signIn starts the server, signs the guest in
 * and places the device at the centre, and stopServer calls AppointmentBooking.buildDefaults
 * before stopping the server. Both tests reach the tab lists through rows, which finds each tab
 * fragment inside the container fragment and counts its adapter's items.
 */
package com.cytevik.customer.screen.appointmentbooked;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.AppointmentBooking;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.GuestUpdateConfigurationDetailsRequest;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.Constants;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** The drawer's appointments row shows the booked visit under upcoming and a finished one under past. */
@RunWith(RobolectricTestRunner.class)
public class BookedAppointmentsTest extends AppTestBase {

    /**
     * Started for each test in signIn and stopped in stopServer; closeVisit on it turns a booked
     * visit into a past one.
     */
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
        // The day-1 visit stays open, so it belongs under upcoming; the day-0 visit is closed on
        // the server, so it belongs under past only.
        AppointmentBooking.book("svc-swedish", 1);
        server.closeVisit(AppointmentBooking.book("svc-cut", 0));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showAllAppointments();
        DaytimeServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments") != null);
        Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments");

        // Both counts must hold in the same poll, because the tabs load separately; -1 means that
        // tab's fragment or its view is not there yet.
        DaytimeServer.await(() -> rows(tabs, UpcomingAppointmentFragment.class, R.id.upcoming_aapointment_recyclerview) == 1
                && rows(tabs, PastAppointmentFragment.class, R.id.past_aapointment_recyclerview) == 1);
    }

    /**
     * Returns 0 while the tab's list has no adapter and -1 while no fragment of that class has a
     * view, so a wait keeps polling until the list is bound.
     */
    private static int rows(Fragment tabs, Class<? extends Fragment> tab, int listId) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(listId);
                return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void atTheCentreTheCheckInPromptAsksWhileALaterVisitIsListed() {
        startWorkManager();
        AppointmentBooking.selfCheckinOn();
        // the choice was sent to the backend at an earlier start (home sends it and forgets the local copy)
        ApiClient.getApiService().updateGuestConfiguration(AppSession.getInstance().getGuestId(),
                new GuestUpdateConfigurationDetailsRequest(null, true, null)).toBlocking().first();
        // Fine location is granted up front, so location updates reach the app without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppointmentBooking.book("ctr-102", "svc-cut", 0);
        AppointmentBooking.book("ctr-102", "svc-swedish", 1);
        // Brooklyn asks for no sign-in form; the device's clock is an hour after the centre's: today's haircut can be
        // checked in, tomorrow's massage not yet
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(13 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        // Runs after the default zone change, so DateUtils2 starts under the new zone. The offset
        // of 13 minus the current UTC hour makes the local clock read 13:00: at 09:00 UTC the
        // offset is +4. The offset always lies between -10 and +13, inside ZoneOffset's range.
        DateUtils2.init();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showAllAppointments();
        DaytimeServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments") != null);
        Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments");
        // Both visits must be listed before the row search, because the massage sits lower in the
        // list.
        DaytimeServer.await(() -> rows(tabs, UpcomingAppointmentFragment.class, R.id.upcoming_aapointment_recyclerview) == 2);
        // the guest scrolls the upcoming list down to tomorrow's massage, then arrives at the centre
        SignedInApp.row(tabs.getView().findViewById(R.id.upcoming_aapointment_recyclerview), "Swedish Massage");
        // The new device position is what the next location update reports.
        SignedInApp.deviceAt(40.6782, -73.9442);
        // Advancing the main looper by one update interval lets that location update fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.LOCATION_UPDATE_INTERVAL));

        // Only the text before the template's first % is compared, because the rest is filled in
        // when the message is built.
        String template = RuntimeEnvironment.getApplication().getString(R.string.app_level_checkin_message);
        DaytimeServer.await(() -> {
            boolean asked = false;
            // Every dialog shown so far is scanned, but only one that is still showing counts, so
            // a dialog already dismissed cannot end the wait.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(android.R.id.message);
                asked |= d.isShowing() && message != null && message.getText().toString().startsWith(template.substring(0, template.indexOf('%')));
            }
            return asked;
        });
    }
}
