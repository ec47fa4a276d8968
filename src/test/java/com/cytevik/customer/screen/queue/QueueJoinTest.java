package com.cytevik.customer.screen.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.queue.confirm.QueueServiceConfirmationActivity;
import com.cytevik.customer.screen.queue.serviceselection.QueueServiceSelectionActivity;
import com.cytevik.customer.screen.queue.summary.QueueSummaryActivity;
import com.cytevik.customer.screen.queue.summary.guestservices.QueueGuestInformationActivity;
import com.cytevik.customer.screen.queue.therapistselection.QueueTherapistSelectionActivity;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Joining the walk-in queue puts the guest behind those already queued, with the wait they imply. */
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
        // The guest's label is blank till a service is chosen; the chosen services are marked, the others not.
        assertEquals("", ((TextView) screen.findViewById(R.id.queue_service_guest_name_tv)).getText().toString());
        SignedInApp.clickRow(services, "Haircut", R.id.item_queue_service_cat_header_rl);
        SignedInApp.clickRow(services, "Colour", R.id.item_queue_service_cat_header_rl);
        assertNotEquals(mark(services, "Swedish Massage"), mark(services, "Colour"));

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
        // The place is on the window as the summary opens; the wait is a swipe below it.
        assertTrue(place.getGlobalVisibleRect(new Rect()));
        assertEquals("15", LocalApp.reach((TextView) summary.findViewById(R.id.queue_waittime_tv)).getText().toString());

        // The guest's information lists each chosen service, one under another.
        LocalApp.tap(summary.findViewById(R.id.queu_summary_service_more_tv));
        QueueGuestInformationActivity information = Robolectric.buildActivity(QueueGuestInformationActivity.class,
                shadowOf(summary).getNextStartedActivity()).setup().get();
        ViewGroup listed = SignedInApp.row(information.findViewById(R.id.guest_service_rv), "Haircut").findViewById(R.id.queu_summary_service_ll);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < listed.getChildCount(); k++) {
            names.add(((TextView) LocalApp.reach(listed.getChildAt(k)).findViewById(R.id.queue_service_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Haircut", "Colour"), names);

        LocalApp.tap(summary.findViewById(R.id.done_btn_summary));
        assertEquals(QueueServiceConfirmationActivity.class.getName(),
                shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the server out of reach, the therapist picker tells the guest that the therapists did not load. */
    @Test
    public void therapistsThatCannotLoadAreToldOf() {
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
        QueueTestSupport.selectCenter();
        server.stop();

        QueueTherapistSelectionActivity picker = Robolectric.buildActivity(QueueTherapistSelectionActivity.class).setup().get();
        DaytimeServer.await(() -> LocalApp.snackbarText(picker) != null);
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.queue_therapistlisting_rv)).getChildCount());
    }

    /** The colour of the mark on the service row that shows the name. */
    private static int mark(RecyclerView services, String name) {
        ImageView mark = LocalApp.reach((ImageView) SignedInApp.row(services, name).findViewById(R.id.item_queue_service_chevk_img));
        return ((GradientDrawable) mark.getDrawable().getCurrent()).getColor().getDefaultColor();
    }
}
