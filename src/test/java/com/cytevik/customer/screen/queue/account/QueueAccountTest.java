package com.cytevik.customer.screen.queue.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.queue.QueueTestSupport;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.screen.splash.SplashActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J49: the queue account's rows open the guest's service history and companions as the server keeps them. */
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

        Robolectric.buildActivity(SplashActivity.class).setup();
        DaytimeServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
                && AppSession.getInstance().getAppConfig().getAppSettings() != null);
        QueueHomeActivity home = Robolectric.buildActivity(QueueHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_queue_account);
        DaytimeServer.await(() -> home.findViewById(R.id.servicehistory_rl) != null);

        home.findViewById(R.id.servicehistory_rl).performClick();
        RecyclerView visits = open(home, 2).findViewById(R.id.past_aapointment_recyclerview);
        DaytimeServer.await(() -> visits.getAdapter() != null);
        LocalServer.layOut(visits);
        List<String> history = SignedInApp.texts(visits);
        assertEquals(1, visits.getAdapter().getItemCount());
        assertTrue(history.toString(), history.contains("Haircut"));

        home.findViewById(R.id.companions_rl).performClick();
        RecyclerView guests = open(home, 1).findViewById(R.id.rv_guest_profile);
        DaytimeServer.await(() -> guests.getAdapter() != null);
        LocalServer.layOut(guests);
        List<String> shown = SignedInApp.texts(guests);
        assertEquals(2, guests.getAdapter().getItemCount());
        assertTrue(shown.toString(), shown.contains("Alex Morgan") && shown.contains("Robin Morgan"));
    }

    /** The row's screen as the account page starts it. */
    private static QueueAccountItemActivity open(QueueHomeActivity home, int item) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QueueAccountItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(item, next.getIntExtra("queue_profile_item", 0));
        return Robolectric.buildActivity(QueueAccountItemActivity.class, next).setup().get();
    }
}
