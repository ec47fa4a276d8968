package com.cytevik.customer.screen.queue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.queue.QueueTestSupport;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The queue account's rows open the guest's service history and companions as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class QueueAccountTest extends QueueTestSupport {

    @Test
    public void accountRowsShowServiceHistoryAndCompanions() {
        // Alex has had a haircut at the centre (queued, then closed at the desk) and has added a companion.
        server.closeVisit(QueueTestSupport.joinAs("guest@havensalon.example", "Guest@1234", "svc-cut"));
        Map<String, Object> companion = new HashMap<>();
        companion.put("firstName", "Robin");
        companion.put("lastName", "Morgan");
        ApiClient.getInstance().addQueueGuest(companion).toBlocking().first();

        QueueHomeActivity home = QueueTestSupport.openFromMenu(R.id.action_queue_account, R.id.servicehistory_rl);

        RecyclerView visits = openRow(home, "Service history", 2, R.id.past_aapointment_recyclerview);
        List<String> history = SignedInApp.texts(visits);
        assertEquals(1, visits.getAdapter().getItemCount());
        assertTrue(history.toString(), history.contains("Haircut"));

        RecyclerView guests = openRow(home, "Companions", 1, R.id.rv_guest_profile);
        List<String> shown = SignedInApp.texts(guests);
        assertEquals(2, guests.getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.contains("Alex Morgan") && shown.contains("Robin Morgan"));
    }

    /** The account page offers its save item (not in place of the menu's own) only once a switch is changed; it saves the choice. */
    @Test
    public void aChangedSwitchIsSavedFromTheMenu() {
        String guestId = DaytimeServer.signIn("guest@havensalon.example", "Guest@1234").getUserId();
        QueueHomeActivity home = QueueTestSupport.openFromMenu(R.id.action_queue_account, R.id.servicehistory_rl);
        DaytimeServer.await(() -> AppSession.getInstance().getGuestEmployee() != null);
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_save).isVisible());
        assertTrue(menu.findItem(R.id.action_queue_account).isVisible());

        LocalApp.tap(home.findViewById(R.id.switch_marketing_email));
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        shadowOf(home).clickMenuItem(R.id.action_save);
        DaytimeServer.await(() -> "1".equals(ApiClient.getInstance().getGuestDetails(guestId).toBlocking().first().getGuest().getReceiveMarketingEMail()));
    }

    /**
     * Taps the account row with this label, checks that the account page starts the row's screen, and returns the
     * list that screen shows, once the server's answer has filled it.
     */
    private static RecyclerView openRow(QueueHomeActivity home, String label, int item, int list) {
        SignedInApp.clickRow(home.findViewById(R.id.queueItemLayout), label, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QueueAccountItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(item, next.getIntExtra("queue_profile_item", 0));
        RecyclerView rows = Robolectric.buildActivity(QueueAccountItemActivity.class, next).setup().get().findViewById(list);
        DaytimeServer.await(() -> rows.getAdapter() != null);
        return rows;
    }
}
