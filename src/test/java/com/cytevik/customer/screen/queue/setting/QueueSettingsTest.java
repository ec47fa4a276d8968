/*
 * Opens the queue home's settings list from its menu and taps the row labelled with the about
 * string. It then checks the one screen that tap records as started. That screen must be the
 * customer web view, carrying the organisation's about page address under the "home_card" extra
 * and the row's own label under "home_card_title".
 */
package com.cytevik.customer.screen.queue.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.customerhome.CustomerWebView;
import com.cytevik.customer.screen.queue.QueueTestSupport;
import com.cytevik.customer.screen.queue.home.QueueHomeActivity;
import com.cytevik.myhavensalon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queue settings open the organisation's information pages the server names. */
@RunWith(RobolectricTestRunner.class)
public class QueueSettingsTest extends QueueTestSupport {

    @Test
    public void settingsOpenTheOrganisationsPages() {
        QueueHomeActivity home = QueueTestSupport.openFromMenu(R.id.action_queue_settings, R.id.queue_setting_rv);
        RecyclerView items = home.findViewById(R.id.queue_setting_rv);
        // clickRow finds the row whose text is the about label and clicks the view with the
        // settings text id inside it.
        SignedInApp.clickRow(items, home.getString(R.string.about), R.id.queue_setting_tv);

        // Robolectric does not launch the new screen, it only records the intent; this call takes
        // the next recorded intent off the activity's list.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerWebView.class.getName(), page.getComponent().getClassName());
        // The expected address is the about page the test seed gives the organisation, so changing
        // the seed changes this value.
        assertEquals("https://havensalon.example/about", page.getStringExtra("home_card"));
        assertEquals(home.getString(R.string.about), page.getStringExtra("home_card_title"));
    }
}
