package com.cytevik.customer.screen.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.queue.confirm.QueueServiceConfirmationActivity;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.screen.queue.summary.QueueSummaryActivity;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J46: joining the walk-in queue puts the guest behind those already queued, with the wait they imply. */
@RunWith(RobolectricTestRunner.class)
public class QueueJoinTest extends QueueTestSupport {

    @Test
    public void joiningPlacesTheGuestBehindThoseQueued() {
        // Sam is queued for a 45-minute haircut; three therapists are on duty at the centre.
        QueueTestSupport.joinAs("sam@havensalon.example", "Sam@5678", "svc-cut");
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        QueueTestSupport.selectCenter();

        QueueServiceSelectionActivity activity = Robolectric.buildActivity(QueueServiceSelectionActivity.class).setup().get();
        View screen = activity.getSupportFragmentManager().findFragmentById(R.id.queue_container).getView();
        RecyclerView services = screen.findViewById(R.id.categorylist_rv);
        RecyclerView guests = screen.findViewById(R.id.guestlist_rv);
        // Services can be picked once both the services and the guest's own profile have arrived.
        DaytimeServer.await(() -> guests.getAdapter() != null
                && services.getAdapter() != null && services.getAdapter().getItemCount() > 0);
        SignedInApp.clickRow(services, "Haircut", R.id.item_queue_service_cat_header_rl);

        // The confirm footer is off while the estimate is on its way (the estimate view shows a placeholder till then).
        View footer = screen.findViewById(R.id.footer_time_rl);
        DaytimeServer.await(footer::isEnabled);
        assertEquals(activity.getString(R.string.wait_min, "15"), ((TextView) screen.findViewById(R.id.est_time_tv)).getText().toString());

        LocalApp.tap(footer);
        Intent[] next = new Intent[1];
        DaytimeServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(QueueSummaryActivity.class.getName(), next[0].getComponent().getClassName());

        QueueSummaryActivity summary = Robolectric.buildActivity(QueueSummaryActivity.class, next[0]).setup().get();
        TextView place = summary.findViewById(R.id.queue_wait_pos_tv);
        DaytimeServer.await(() -> "2".equals(place.getText().toString()));
        assertEquals("15", ((TextView) summary.findViewById(R.id.queue_waittime_tv)).getText().toString());

        LocalApp.tap(summary.findViewById(R.id.done_btn_summary));
        assertEquals(QueueServiceConfirmationActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }
}
