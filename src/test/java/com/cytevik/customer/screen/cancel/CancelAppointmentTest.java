/*
 * Walks a cancellation from the upcoming tab's row menu to the cancel screen against a stub
 * server, then confirms on the server that the visit's service is cancelled. Robolectric only
 * records the activities the app starts, so each one is read from a shadow and built by hand, and
 * results go back through receiveResult. signIn starts WorkManager and the server, signs the guest
 * in and places the device at the centre; stopServer resets AppointmentBooking and stops the
 * server. upcomingTab is public and static, so other tests can reach the upcoming tab the same
 * way.
 */
package com.cytevik.customer.screen.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.AppointmentBooking;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.appointmentbooked.UpcomingAppointmentFragment;
import com.cytevik.customer.screen.cancellation.CancellationActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guest cancels an upcoming visit from its menu, with a reason, after reading the centre's policy. */
@RunWith(RobolectricTestRunner.class)
public class CancelAppointmentTest extends AppTestBase {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        startWorkManager();
        server = DaytimeServer.start();
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        AppointmentBooking.deviceAtCentre();
    }

    @After
    public void stopServer() throws Exception {
        AppointmentBooking.buildDefaults();
        server.stop();
    }

    @Test
    public void cancellingWithAReasonCancelsTheVisit() {
        // Booked for day 1, so the visit is upcoming and its menu offers cancelling.
        String groupId = AppointmentBooking.book("svc-cut", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showAllAppointments();
        UpcomingAppointmentFragment upcoming = upcomingTab(home);
        RecyclerView list = upcoming.getView().findViewById(R.id.upcoming_aapointment_recyclerview);
        DaytimeServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Pending work runs before the menu is tapped.
        SignedInApp.idle();

        LocalApp.tap(list.getChildAt(0).findViewById(R.id.apt_more));
        // The sheet's cancel item opens an alert; its positive button confirms, and home then
        // starts the cancel screen for a result.
        LocalApp.tap(LocalApp.dialog(BottomSheetDialog.class).findViewById(R.id.bottonsheet_cancel_txt));
        LocalApp.tap(LocalApp.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        SignedInApp.idle();
        // The intent started for a result is kept, so the cancel screen's result can later be
        // delivered against it.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        CancelAppointmentActivity cancel = Robolectric.buildActivity(CancelAppointmentActivity.class, opened).setup().get();
        // Reasons arrive as radio buttons after loading; waiting for any child avoids tapping in
        // an empty group.
        DaytimeServer.await(() -> ((RadioGroup) cancel.findViewById(R.id.radiogroup)).getChildCount() > 0);

        // The policy link shows the centre's own policy.
        View policy = cancel.findViewById(R.id.addcancel_cancellation_policy);
        // The link is clicked only once it is enabled.
        DaytimeServer.await(policy::isEnabled);
        LocalApp.reach(policy);
        // The policy link is a clickable span, so it is fired through clickLink instead of a view
        // click.
        clickLink(policy);
        Intent policyScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CancellationActivity shown = Robolectric.buildActivity(CancellationActivity.class, policyScreen).setup().get();
        assertTrue(SignedInApp.texts(shown.getWindow().getDecorView()).contains("Cancel at least 24 hours ahead to avoid a 50% fee."));

        RadioGroup reasons = cancel.findViewById(R.id.radiogroup);
        // Picks the second reason, so the loaded reasons must number at least two.
        LocalApp.tap(reasons.getChildAt(1));
        LocalApp.tap(cancel.findViewById(R.id.submit));
        DaytimeServer.await(cancel::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        // Handing the cancel result to home makes it reload; the list turning GONE shows that no
        // upcoming visits remain.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        DaytimeServer.await(() -> list.getVisibility() == View.GONE);
        // Fetches the group by its id, first page with one item, and compares its first service's
        // progress with the cancelled status.
        AppointmentGroupWebstore group = ApiClient.getApiService().getAppointments(UserApptRequestType.ALL.getValue(), groupId, 0, 1)
                .toBlocking().first().getAppointmentGroups().get(0);
        assertEquals(AppointmentStatus.CANCELLED.getValue(), (int) group.getAppointmentDetails().get(0).getServiceDetails().getProgress());
    }

    /**
     * Polls until the container fragment exists and holds an upcoming tab with a view. While the
     * container is absent an empty list is scanned, so the wait simply tries again.
     */
    public static UpcomingAppointmentFragment upcomingTab(HomeActivity home) {
        UpcomingAppointmentFragment[] tab = new UpcomingAppointmentFragment[1];
        DaytimeServer.await(() -> {
            androidx.fragment.app.Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments");
            for (androidx.fragment.app.Fragment f : tabs == null ? java.util.Collections.<androidx.fragment.app.Fragment>emptyList()
                    : tabs.getChildFragmentManager().getFragments()) {
                if (f instanceof UpcomingAppointmentFragment && f.getView() != null) {
                    tab[0] = (UpcomingAppointmentFragment) f;
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    /** Taps the link span of a text view, as LinkMovementMethod does. */
    private static void clickLink(View textView) {
        // Expects a TextView whose text is Spanned and holds at least one ClickableSpan.
        android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView) textView).getText();
        // Only the first span is clicked, with the text view passed as the clicked widget.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(textView);
    }
}
