package com.cytevik.customer.screen.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.models.queue.waittime.ServiceWaitTime;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.screen.queue.summary.QueueSummaryActivity;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J46: joining the walk-in queue puts the guest behind those already queued, with the wait they imply. */
@RunWith(RobolectricTestRunner.class)
public class QueueJoinTest extends AppTestBase {

    private StubServer server;

    @Before
    public void setUp() {
        QueueTestSupport.queueMode(true);
        server = DaytimeServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        QueueTestSupport.queueMode(false);
    }

    @Test
    public void joiningPlacesTheGuestBehindThoseQueued() {
        // Sam is queued for a 45-minute haircut; three therapists are on duty at the centre.
        QueueTestSupport.joinAs("sam@havensalon.example", "Sam@5678", "svc-cut");
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        QueueTestSupport.selectCenter();

        ActivityController<QueueServiceSelectionActivity> controller =
                Robolectric.buildActivity(QueueServiceSelectionActivity.class).setup();
        QueueServiceSelectionActivity activity = controller.get();
        DaytimeServer.await(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 0);
        RecyclerView services = list(activity);
        layout(services);
        services.getChildAt(0).findViewById(R.id.item_queue_service_cat_header_rl).performClick();

        TextView estimate = view(activity).findViewById(R.id.est_time_tv);
        DaytimeServer.await(() -> estimate.getVisibility() == View.VISIBLE && estimate.getText().length() > 0);
        assertEquals(activity.getString(R.string.wait_min, "15"), estimate.getText().toString());

        view(activity).findViewById(R.id.footer_time_rl).performClick();
        DaytimeServer.await(() -> shadowOf(activity).getNextStartedActivity() != null);

        ServiceWaitTime place = QueueTestSupport.ownPlace().getServiceWaitTime();
        assertNotNull(place);
        assertEquals("2", place.getQueueNumber());
        assertEquals(15, place.getWaitTime());
    }

    private static View view(QueueServiceSelectionActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.queue_container).getView();
    }

    private static RecyclerView list(QueueServiceSelectionActivity activity) {
        return view(activity).findViewById(R.id.categorylist_rv);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
