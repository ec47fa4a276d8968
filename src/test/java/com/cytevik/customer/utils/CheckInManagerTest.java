package com.cytevik.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.AppointmentBooking;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.GuestUpdateConfigurationDetailsRequest;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * While the guest's next appointment can be checked in (home's upcoming card), the app polls the
 * device's location and asks "check in?" once the device is inside the centre's radius.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInManagerTest extends AppTestBase {

    private static final double[] DOWNTOWN = {40.7128, -74.0060};
    private StubServer server;
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @Before
    public void bookToday() throws Exception {
        startWorkManager();
        server = DaytimeServer.start();
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        AppointmentBooking.selfCheckinOn();
        // the choice was sent to the backend at an earlier start (home sends it and forgets the local copy)
        ApiClient.getApiService().updateGuestConfiguration(AppSession.getInstance().getGuestId(),
                new GuestUpdateConfigurationDetailsRequest(null, true, null)).toBlocking().first();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppointmentBooking.book("svc-cut", 0);
    }

    @After
    public void stop() throws Exception {
        // closed screens bind no more rows, so none restarts the (process-wide) location loop later
        for (ActivityController<HomeActivity> home : homes) {
            home.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        CheckInManager.getInstance().stopAllTimers();
        AppointmentBooking.buildDefaults();
        server.stop();
    }

    @Test
    public void atTheCentreWhenCheckInOpensThePromptAsks() {
        deviceClockHoursAfterCentre(1);
        openHome();
        moveDeviceTo(DOWNTOWN[0], DOWNTOWN[1]);

        Dialog prompt = checkinPrompt();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ok_lable), ((Button) prompt.findViewById(android.R.id.button1)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cacel), ((Button) prompt.findViewById(android.R.id.button2)).getText().toString());
    }

    @Test
    public void noPromptBeforeCheckInOpensOrAwayFromTheCentre() {
        // the appointment is an hour away: check-in is not open yet
        AppointmentBooking.deviceAtCentre();
        openHome();
        moveDeviceTo(DOWNTOWN[0], DOWNTOWN[1]);
        assertNull(checkinPrompt());

        // check-in is open, the device is 1 km from the centre (its radius is 200 m)
        deviceClockHoursAfterCentre(1);
        openHome();
        moveDeviceTo(DOWNTOWN[0] + 0.009, DOWNTOWN[1]);
        assertNull(checkinPrompt());
    }

    private static void deviceClockHoursAfterCentre(int hours) {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + hours)));
        DateUtils2.init();
    }

    private void openHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        homes.add(controller);
        HomeActivity home = controller.get();
        DaytimeServer.await(() -> SignedInApp.texts(home.findViewById(R.id.homescreen_upcoming_container)).contains("Haircut"));
    }

    /** A fix from the device's GPS, then the next poll of the location. */
    private static void moveDeviceTo(double latitude, double longitude) {
        SignedInApp.deviceAt(latitude, longitude);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.LOCATION_UPDATE_INTERVAL));
    }

    /** The shown dialog whose message is the check-in question (its labels are the ones of that moment). */
    private static Dialog checkinPrompt() {
        String template = RuntimeEnvironment.getApplication().getString(R.string.app_level_checkin_message);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && message.getText().toString().startsWith(template.substring(0, template.indexOf('%')))) {
                return d;
            }
        }
        return null;
    }
}
