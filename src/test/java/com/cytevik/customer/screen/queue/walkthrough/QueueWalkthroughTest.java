/*
 * Starts the app from the splash screen twice. The first start must lead to the walkthrough. Two
 * taps on its next button reach the last page, where the button reads "done". A third tap finishes
 * the walkthrough and starts the queue home. Building that home screen once is enough for a second
 * splash start to lead straight to it. startFromSplash holds both starts to one pattern: it builds
 * the splash and keeps asking the application for the next screen it started.
 */
package com.cytevik.customer.screen.queue.walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.screen.queue.QueueTestSupport;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.customer.screen.splash.SplashActivity;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In queue mode the first start shows the three-page walkthrough, which ends on the queue home. */
@RunWith(RobolectricTestRunner.class)
public class QueueWalkthroughTest extends QueueTestSupport {

    @Test
    public void walkthroughPagesEndOnTheQueueHome() {
        Intent first = startFromSplash();
        assertEquals(QueueWalkthroughtActivity.class.getName(), first.getComponent().getClassName());

        // The walkthrough is built from the very intent the splash recorded, so it sees the same
        // extras; setup takes it through create, start and resume.
        QueueWalkthroughtActivity walkthrough = Robolectric.buildActivity(QueueWalkthroughtActivity.class, first).setup().get();
        TextView next = walkthrough.findViewById(R.id.tv_next);
        next.performClick();
        // Two taps move from the first page to the third, so the label check below reads the last
        // page's button.
        next.performClick();
        assertEquals(walkthrough.getString(R.string.done), next.getText().toString());
        // On the last page the tap finishes the walkthrough instead of paging on.
        next.performClick();
        assertTrue(walkthrough.isFinishing());
        // The start is recorded on the walkthrough activity's own shadow, not the application's.
        Intent home = shadowOf(walkthrough).getNextStartedActivity();
        assertEquals(QueueHomeActivity.class.getName(), home.getComponent().getClassName());

        // Once the home has been reached, the next start goes straight to it.
        Robolectric.buildActivity(QueueHomeActivity.class, home).setup();
        assertEquals(QueueHomeActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }

    private static Intent startFromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // Each check takes one recorded start off the application's list and stores it, so the
        // loop ends with the first start the splash makes, however late it comes after setup.
        DaytimeServer.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
