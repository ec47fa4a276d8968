/*
 * Fakes the device's network through Robolectric's connectivity shadow, first as a disconnected
 * Wi-Fi network, under which opening the tutorial screen starts the offline screen, then as a
 * connected one. Each change is announced with a CONNECTIVITY_ACTION broadcast, and the main
 * looper is idled so receivers run before the assertions. While offline, Back and a broadcast
 * leave the offline screen open and its settings link opens the system settings; once connected,
 * the same broadcast finishes it.
 */
package com.cytevik.customer.screen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.reciever.ConnectivityReceiver;
import com.cytevik.customer.screen.help.TutorialActivity;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A screen shown offline opens the offline screen, which keeps the user until the connection returns. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityActivityTest extends AppTestBase {

    /**
     * The listener is a static field, so clearing it keeps one set during this test from staying
     * set for later tests.
     */
    @After
    public void clearListener() {
        ConnectivityReceiver.listener = null;
    }

    @Test
    public void backIsHeldWhileOfflineAndTheScreenClosesWhenOnlineAgain() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Arguments are the detailed state, network type, subtype 0, available true and the plain
        // state; both states say disconnected.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        Intent opened = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(NetworkConnectivityActivity.class.getName(), opened.getComponent().getClassName());
        NetworkConnectivityActivity offline = Robolectric.buildActivity(NetworkConnectivityActivity.class, opened).setup().get();
        // The offline screen itself starts nothing while the network is still down.
        assertNull(shadowOf(offline).getNextStartedActivity());

        offline.onBackPressed();
        // A broadcast while still disconnected must not close the screen either; idling the looper
        // delivers it first.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offline.isFinishing());

        // The settings link is tapped before reconnecting, while the screen is still the offline
        // one.
        offline.findViewById(R.id.no_connection_txt_setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());

        // Same Wi-Fi network now connected; the broadcast below is what makes the screen notice.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
