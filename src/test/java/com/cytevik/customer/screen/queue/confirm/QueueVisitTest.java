/*
 * Robolectric tests of the queue visit screen, run against the stub server that QueueTestSupport
 * starts before each test. Each test first joins guests through the API with joinAs. openVisit
 * then signs in as the guest, selects the centre, stores the reservation id as the session's group
 * id and builds QueueServiceConfirmationActivity. The leave test checks the queue from the second
 * guest's side afterwards. The check-in test turns on a static flag that tearDown resets.
 */
package com.cytevik.customer.screen.queue.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.models.queue.waittime.ServiceWaitTime;
import com.cytevik.customer.screen.queue.QueueTestSupport;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The queue visit shows its place; leaving frees the place for the next guest; self check-in. */
@RunWith(RobolectricTestRunner.class)
public class QueueVisitTest extends QueueTestSupport {

    /**
     * JUnit runs this before the superclass's queueModeOff, so the flag is cleared while the
     * server is still up and cannot leak into later tests in the same JVM.
     */
    @After
    public void tearDown() {
        FeatureFlags2.cytevikGoEnabled = false;
    }

    @Test
    public void leavingTheQueueFreesThePlaceForTheNext() {
        // joinAs signs in as each guest in turn, so Sam is the session's guest when ownPlace runs;
        // Alex joined first, which puts Sam at place 2.
        String alex = QueueTestSupport.joinAs("guest@havensalon.example", "Guest@1234", "svc-cut");
        QueueTestSupport.joinAs("sam@havensalon.example", "Sam@5678", "svc-cut");
        assertEquals("2", QueueTestSupport.ownPlace().getServiceWaitTime().getQueueNumber());

        QueueServiceConfirmationActivity activity = openVisit("guest@havensalon.example", "Guest@1234", alex);
        screen(activity).findViewById(R.id.leave_queue_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving needs the dialog's positive button; the test only goes on once the activity is
        // finishing.
        DaytimeServer.await(activity::isFinishing);

        // openVisit switched the session to Alex, so Sam signs in again; with Alex gone Sam moves
        // from 2 to 1 and nobody is ahead, hence a wait of 0.
        DaytimeServer.signIn("sam@havensalon.example", "Sam@5678");
        ServiceWaitTime sam = QueueTestSupport.ownPlace().getServiceWaitTime();
        assertEquals("1", sam.getQueueNumber());
        assertEquals(0, sam.getWaitTime());
    }

    @Test
    public void selfCheckInTogglesTheVisit() {
        // Set before the visit opens, since the check-in button is expected to become visible
        // under this flag.
        FeatureFlags2.cytevikGoEnabled = true;
        String alex = QueueTestSupport.joinAs("guest@havensalon.example", "Guest@1234", "svc-cut");
        QueueServiceConfirmationActivity activity = openVisit("guest@havensalon.example", "Guest@1234", alex);
        TextView checkIn = screen(activity).findViewById(R.id.self_checkin_btn);
        DaytimeServer.await(() -> checkIn.getVisibility() == View.VISIBLE);
        assertEquals(LabelProvider.getCheckInLabel(), checkIn.getText().toString());

        // A tap swaps the label from the check-in label to the undo label built from it, and the
        // button stays shown rather than hiding.
        checkIn.performClick();
        String undo = activity.getString(R.string.undo_checkin_lable, LabelProvider.getCheckInLabel());
        DaytimeServer.await(() -> undo.equals(checkIn.getText().toString()));
        assertTrue(checkIn.isShown());
    }

    private static View screen(QueueServiceConfirmationActivity activity) {
        // The visit's widgets live in the view of the activity's first fragment, not in the
        // activity's own layout.
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** The visit's screen as the map opens it for a guest already queued, once its place has loaded. */
    private static QueueServiceConfirmationActivity openVisit(String username, String password, String groupId) {
        DaytimeServer.signIn(username, password);
        QueueTestSupport.selectCenter();
        // The reservation id from joinAs becomes the session's only group id before the activity
        // is built, so it is in place when the screen loads.
        SessionManager.getInstance().setAppointmentGroupIds(Collections.singletonList(groupId));
        QueueServiceConfirmationActivity activity = Robolectric.buildActivity(QueueServiceConfirmationActivity.class).setup().get();
        TextView place = screen(activity).findViewById(R.id.queue_confirm_wait_pos_tv);
        // Every caller's guest joined first, so the loaded place is 1; matching the text also
        // waits until the server's answer has filled the view.
        DaytimeServer.await(() -> "1".equals(place.getText().toString()));
        return activity;
    }
}
