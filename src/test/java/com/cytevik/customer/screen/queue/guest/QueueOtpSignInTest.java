/*
 * Robolectric end-to-end test of the signed-out queue path against the stub server. It goes from a
 * map marker, through phone sign-in with a one-time code, picking a profile and adding a
 * companion, to a summary with one page per guest. Each next screen is reached through open, which
 * drains the intents the current activity started until one targets the expected class, then
 * builds that class from it. The steps must therefore follow the order in which the screens start
 * each other.
 */
package com.cytevik.customer.screen.queue.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.screen.login.SignUpTest;
import com.cytevik.customer.screen.queue.QueueTestSupport;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.screen.queue.summary.QueueSummaryActivity;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A signed-out guest signs in to the queue with the one-time code the server issued (another
 * code is refused), picks a profile, adds a companion and joins with the party counted once each.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueOtpSignInTest extends QueueTestSupport {

    /**
     * The number is both typed into the sign-in field and passed to server.lastOtpFor to read back
     * the code the server issued for it.
     */
    private static final String PHONE = "2125550199";

    @Test
    public void signedOutGuestSignsInWithTheIssuedCodeAndJoinsWithACompanion() {
        // The location is set before the home opens, so the map has a position once allowLocation
        // grants the permission.
        SignedInApp.deviceAt(40.7128, -74.0060);
        QueueHomeActivity home = QueueTestSupport.openHome();
        QueueTestSupport.allowLocation(home);
        // A signed-out guest taps a centre's marker, then "Add me to queue" in its info window.
        ViewGroup map = home.findViewById(R.id.map);
        // Marker views exist only after the server's centres arrive, so the tap waits for the
        // marker.
        DaytimeServer.await(() -> marker(map, "Haven Downtown") != null);
        LocalApp.tap(marker(map, "Haven Downtown"));
        // The info window's text sits inside a clickable parent; tapping the parent starts the
        // join, which open checks lands on QueueGuestActivity.
        LocalApp.tap((View) map.findViewById(R.id.tv_marker).getParent());
        Activity signIn = open(home, QueueGuestActivity.class);

        ((EditText) signIn.findViewById(R.id.queue_mobile_number)).setText(PHONE);
        LocalApp.tap(signIn.findViewById(R.id.queue_mobile_number_next));
        // Waits both for a code to exist for the number and for loading to end, so the code field
        // is ready to take input.
        DaytimeServer.await(() -> server.lastOtpFor(PHONE) != null && !SignUpTest.loading());
        String issued = server.lastOtpFor(PHONE);
        EditText code = LocalApp.reach((EditText) signIn.findViewById(R.id.login_otp_txt_top));
        // the code field read is the only one shown
        assertFalse(signIn.findViewById(R.id.login_otp_edit_txt).isShown());
        // The wrong code always differs from the issued one: an issued 000000 gets 111111, any
        // other code gets 000000.
        code.setText(issued.equals("000000") ? "111111" : "000000");
        LocalApp.tap(signIn.findViewById(R.id.login_otp_verify));
        DaytimeServer.await(() -> LocalApp.showsText(signIn, "Incorrect verification code"));
        // A refused code keeps the guest on the sign-in screen.
        assertFalse(signIn.isFinishing());

        code.setText(issued);
        LocalApp.tap(signIn.findViewById(R.id.login_otp_verify));
        // The right code makes the sign-in activity start another QueueGuestActivity, this time
        // for picking a profile.
        Activity profiles = open(signIn, QueueGuestActivity.class);
        RecyclerView grid = profiles.findViewById(R.id.rv_guest_profile);
        DaytimeServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        SignedInApp.clickRow(grid, "Alex Morgan", 0);
        LocalApp.tap(profiles.findViewById(R.id.btn_guest_selection_done));
        Activity join = open(profiles, QueueServiceSelectionActivity.class);

        RecyclerView services = join.findViewById(R.id.categorylist_rv);
        RecyclerView party = join.findViewById(R.id.guestlist_rv);
        DaytimeServer.await(() -> party.getAdapter() != null && services.getAdapter() != null && services.getAdapter().getItemCount() > 0);
        LocalApp.tap(join.findViewById(R.id.guest_add_more));
        // The picker's intent is kept so its result can be handed back to join by hand further
        // down.
        Intent picker = shadowOf(join).getNextStartedActivity();
        Activity guests = Robolectric.buildActivity(QueueGuestActivity.class, picker).setup().get();
        DaytimeServer.await(() -> guests.findViewById(R.id.add_new_guest).isShown()
                && ((RecyclerView) guests.findViewById(R.id.rv_guest_profile)).getAdapter() != null);
        LocalApp.tap(guests.findViewById(R.id.add_new_guest));
        DaytimeServer.await(() -> guests.findViewById(R.id.queue_add_guest_first_name) != null);
        ((EditText) guests.findViewById(R.id.queue_add_guest_first_name)).setText("Robin");
        LocalApp.tap(guests.findViewById(R.id.queue_add_guest_save));
        // After the save, the list holds the signed-in guest and Robin, so a count of 2 shows the
        // companion was added.
        DaytimeServer.await(() -> guests.findViewById(R.id.rv_guest_profile) != null
                && ((RecyclerView) guests.findViewById(R.id.rv_guest_profile)).getAdapter() != null
                && ((RecyclerView) guests.findViewById(R.id.rv_guest_profile)).getAdapter().getItemCount() == 2);
        RecyclerView companions = guests.findViewById(R.id.rv_guest_profile);
        SignedInApp.clickRow(companions, "Robin", 0);
        TextView done = guests.findViewById(R.id.btn_guest_selection_done);
        // The button counts only the extra guests picked, here Robin alone, giving "1".
        assertEquals(guests.getString(R.string.add_me_more_guest, "1"), done.getText().toString());
        LocalApp.tap(done);
        // The centre takes payment in the app, so a group is asked to confirm first.
        LocalApp.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(guests).getResultCode());
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is given to join directly. The idle then lets the count show 2, for Alex plus
        // Robin.
        shadowOf(join).receiveResult(picker, Activity.RESULT_OK, shadowOf(guests).getResultIntent());
        SignedInApp.idle();
        assertEquals(join.getString(R.string.guest_count_lable, "2"), ((TextView) join.findViewById(R.id.guest_count_tv)).getText().toString());

        // A service for each guest of the party, then confirm.
        for (int guest = 0; guest < 2; guest++) {
            // Selecting each guest's row in session order before ticking Haircut gives every guest
            // of the party one service.
            SignedInApp.clickRow(party, AppointmentUtils.getGuestFullName(SessionManager.getInstance().getGuests().get(guest)), R.id.item_guest_full);
            SignedInApp.clickRow(services, "Haircut", R.id.item_queue_service_cat_header_rl);
        }
        View footer = join.findViewById(R.id.footer_time_rl);
        // The footer stays disabled until the estimate arrives, so the tap waits for it.
        DaytimeServer.await(footer::isEnabled);
        LocalApp.tap(footer);
        Activity summary = open(join, QueueSummaryActivity.class);
        ViewPager perGuest = summary.findViewById(R.id.queue_service_summary_vp);
        // The summary pager has one page per guest, so two guests give two pages.
        assertEquals(2, perGuest.getAdapter().getCount());
    }

    /** Starts the activity of this type that the screen started, as the system would (the splash's own starts are passed over). */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        // A one-slot array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent as it reads it, so intents for other classes
        // are passed over until the wanted one appears.
        DaytimeServer.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
