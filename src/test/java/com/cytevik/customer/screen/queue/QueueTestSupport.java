package com.cytevik.customer.screen.queue;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.ConfirmBookingRequest;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.models.queue.waittime.MapWaitTime;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.screen.splash.SplashActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Queue mode on, and the queues of the daytime server (started for each test of a subclass). */
public abstract class QueueTestSupport extends AppTestBase {

    public static final String CENTER = "ctr-101";

    protected StubServer server;

    @Before
    public void queueModeOn() {
        queueMode(true);
        server = DaytimeServer.start();
    }

    @After
    public void queueModeOff() {
        server.stop();
        queueMode(false);
    }

    /** The build switch as the code reads it. */
    public static void queueMode(boolean on) {
        FeatureFlags2.setQueueEnabled(on);
    }

    /** Another guest joins the centre's queue (reserve, then confirm) with one service, as the app does. */
    public static String joinAs(String username, String password, String serviceId) {
        LoginResponseModel login = DaytimeServer.signIn(username, password);
        Service service = new Service();
        service.setId(serviceId);
        AppointmentService appointmentService = new AppointmentService();
        appointmentService.setService(service);
        SlotBooking booking = new SlotBooking();
        booking.setGuestId(login.getUserId());
        booking.setServices(Collections.singletonList(appointmentService));
        ReserveSlotRequest request = new ReserveSlotRequest();
        request.setCenterId(CENTER);
        request.setSlotBookings(Collections.singletonList(booking));
        request.setKioskMode(true);
        request.setCreateInvoice(true);
        ReserveSlotResponse reserved = ApiClient.getInstance().reserveQueueSlot(request).toBlocking().first();
        ConfirmBookingRequest confirm = new ConfirmBookingRequest();
        confirm.setReservationId(reserved.getReservationId());
        ApiClient.getInstance().confirmQueueBooking(confirm).toBlocking().first();
        return reserved.getReservationId();
    }

    /** The signed-in guest's own place (the map's wait-time call with the guest's information). */
    public static GetWaitTimeForQueueResponse ownPlace() {
        GetWaitTimeForQueueRequest request = new GetWaitTimeForQueueRequest();
        request.setShowGuestInformation(true);
        return ApiClient.getInstance().getQueueWaitTimes(request).toBlocking().first();
    }

    /** Selects the centre as a tap on its map marker does. */
    public static void selectCenter() {
        for (MapWaitTime entry : ownPlace().getMapWaitTime()) {
            if (CENTER.equals(entry.getCenterId())) {
                AppSession.getInstance().setSelectedCenter(AppUtils.toCenterNew(entry.getCenter()));
            }
        }
    }

    /** Runs the splash (it loads the organisation's settings on its way to the queue screens), then opens the queue home. */
    public static QueueHomeActivity openHome() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        DaytimeServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
                && AppSession.getInstance().getAppConfig().getAppSettings() != null);
        return Robolectric.buildActivity(QueueHomeActivity.class).setup().get();
    }

    /** Opens the queue home (openHome), then its menu item, and waits until the page shows the view. */
    public static QueueHomeActivity openFromMenu(int menuItem, int shownView) {
        QueueHomeActivity home = openHome();
        shadowOf(home).clickMenuItem(menuItem);
        DaytimeServer.await(() -> home.findViewById(shownView) != null);
        return home;
    }

    /** Waits for the location request of the queue home's map and allows it, as the guest does; gives the permission asked. */
    public static String allowLocation(QueueHomeActivity home) {
        DaytimeServer.await(() -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return asked.requestedPermissions[0];
    }

    /** The marker view of the centre named title (the map names each marker's view by its title). */
    public static View marker(ViewGroup map, String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (title.contentEquals(String.valueOf(map.getChildAt(i).getContentDescription()))) {
                return map.getChildAt(i);
            }
        }
        return null;
    }
}
