package com.cytevik.customer.screen.queue.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.customerhome.CustomerWebView;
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

/** J49: the queue settings open the organisation's information pages the server names. */
@RunWith(RobolectricTestRunner.class)
public class QueueSettingsTest extends QueueTestSupport {

    @Test
    public void settingsOpenTheOrganisationsPages() {
        // The splash loads the organisation's settings on its way to the queue screens.
        Robolectric.buildActivity(SplashActivity.class).setup();
        DaytimeServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
                && AppSession.getInstance().getAppConfig().getAppSettings() != null);

        QueueHomeActivity home = Robolectric.buildActivity(QueueHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_queue_settings);
        DaytimeServer.await(() -> home.findViewById(R.id.queue_setting_rv) != null);
        RecyclerView items = home.findViewById(R.id.queue_setting_rv);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        SignedInApp.clickRow(items, home.getString(R.string.about), R.id.queue_setting_tv);

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://havensalon.example/about", page.getStringExtra("home_card"));
        assertEquals(home.getString(R.string.about), page.getStringExtra("home_card_title"));
    }
}
