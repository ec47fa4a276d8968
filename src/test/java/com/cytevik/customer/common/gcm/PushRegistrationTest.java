/*
 * Signs a guest in on a stub server and runs the registration intent service once. It then waits
 * until the server holds a push token for guest gst-9001, and checks that token against the one
 * saved in preferences and that the sent flag is set.
 */
package com.cytevik.customer.common.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** After log-in the app registers the device's push token with the server for the signed-in guest. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest extends AppTestBase {

    private StubServer server;

    @Before
    public void signIn() {
        server = DaytimeServer.start();
        DaytimeServer.signIn("guest@havensalon.example", "Guest@1234");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theTokenIsStoredForTheGuest() {
        // What the login screen starts once the organisation settings allow self-pay.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegistrationIntentService.class);
        // handleIntent runs the service's work directly on the test thread, yet the server upload
        // is awaited below rather than checked at once.
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();

        DaytimeServer.await(() -> !server.pushTokensOf("gst-9001").isEmpty());
        String token = PrefsManager.getInstance().getString("device_token", "");
        List<String> registered = server.pushTokensOf("gst-9001");
        // A singleton list shows that exactly one token was registered for the guest, not a
        // duplicate.
        assertEquals(Collections.singletonList(token), registered);
        assertTrue(PrefsManager.getInstance().getBoolean("sent_token_to_server", false));
    }
}
