/*
 * Tests the launcher activity against a local stub server that is started before each test and
 * stopped after it. Each test first sets up stored preferences or server state. It then builds the
 * activity through Robolectric and follows what it opens to the screen it lands on. Finally it
 * checks that screen, the stored preferences, the session's settings or the dialog on show. The
 * test that sets the build tags to test-keys changes the static Build.TAGS field and restores it
 * in a finally block, so later tests in the same run see the real value.
 */
package com.cytevik.customer.screen.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.login.LoginReqModel;
import com.cytevik.customer.models.login.LoginResponseModel;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher's gates and its logged-in path (the signed-out path is RunApp's test). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    /**
     * The server for one test; startServer replaces it before every test and stopServer stops it
     * afterwards, so no server state carries over between tests.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = LocalApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Gets a real token by logging in through ApiClient, stores it as a signed-in guest's, then
     * checks that the launcher swaps it for a new token, stores the login's user id and loads
     * centre settings before it reaches home.
     */
    @Test
    public void storedLoginIsRefreshedAndCentreSettingsLoadedBeforeHome() {
        LoginReqModel request = new LoginReqModel();
        request.setUsername("guest@havensalon.example");
        request.setPassword("Guest@1234");
        request.setClientId(AppConfig.CLIENT_ID);
        request.setAppId(AppConfig.APP_ID);
        request.setAppSecret(AppConfig.APP_SECRET);
        request.setGrantType(AppConfig.GRANT_TYPE);
        request.setLoginProvider(0);
        // toBlocking().first() waits on the test thread for the single login answer, so the token
        // exists before the activity is built.
        LoginResponseModel login = ApiClient.getInstance().login(request).toBlocking().first();
        // Both keys are needed: the flag marks a stored login, and the token is the one the
        // launcher must replace.
        PrefsManager.getInstance().putBoolean("is_loggedin", true);
        PrefsManager.getInstance().putString("access_token", login.getAccessToken());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity home = LocalApp.follow(splash);

        assertTrue(home instanceof HomeActivity);
        // A stored token equal to the one just issued would mean no refresh took place.
        assertNotEquals(login.getAccessToken(), PrefsManager.getInstance().getString("access_token", ""));
        assertEquals(login.getUserId(), PrefsManager.getInstance().getString("user_id", ""));
        // Non-null centre settings in the shared session show that the settings call finished
        // before home was reached.
        assertNotNull(AppSession.getInstance().getCenterSettings());
    }

    /** A stored token the server no longer knows still leads home; the refusal is not stored as a login. */
    @Test
    public void unknownStoredTokenStillLeadsHome() {
        // The server never issued this token, so its refresh is refused; the assertion below shows
        // the stored value is left as it was.
        PrefsManager.getInstance().putBoolean("is_loggedin", true);
        PrefsManager.getInstance().putString("access_token", "token-never-issued");

        Activity home = LocalApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertTrue(home instanceof HomeActivity);
        assertEquals("token-never-issued", PrefsManager.getInstance().getString("access_token", ""));
    }

    /** A first start with no server listening still reaches home, which tells of the calls that failed. */
    @Test
    public void firstStartWithTheServerUnreachableReachesHomeWithItsError() {
        // Stopped before the activity exists, so every call of the first start fails to connect.
        server.stop();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity home = LocalApp.follow(splash);

        assertTrue(home instanceof HomeActivity);
        // the organisation's calls are tried again, then the home tells that they failed
        String failed = home.getString(R.string.error_org_calls_failure);
        // Polled because the retries and the dialog come later; it must be an AppCompat
        // AlertDialog on show whose message view holds exactly the organisation-calls failure
        // text.
        LocalApp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && failed.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
    }

    /** An update the organisation published for a newer version is offered, not forced, on the home the launcher opens. */
    @Test
    public void publishedUpdateIsOfferedOnHome() {
        // The seed callback sets latestVersion to 1.1.0 on the first entry of the seed's apps
        // array; the finally block stops this app even when an assertion fails.
        SignedInApp app = new SignedInApp(seed -> seed.getAsJsonArray("apps").get(0).getAsJsonObject().addProperty("latestVersion", "1.1.0"));
        try {
            Activity home = LocalApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());

            assertTrue(home instanceof HomeActivity);
            LocalApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Cast to the framework AlertDialog, whose shadow exposes getMessage for the text
            // check.
            android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("A new version of the app is available.", shadowOf(offer).getMessage().toString());
            // A visible negative button lets the guest dismiss the offer, which is what makes it
            // optional.
            assertTrue(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        } finally {
            app.stop();
        }
    }

    /**
     * With the build tags set to test-keys, the launcher shows only an alert: it starts no
     * activity and loads no organisation settings, and the alert's positive button finishes it.
     */
    @Test
    public void rootedDeviceGetsOnlyTheAlert() throws Exception {
        // Kept so the finally block can put the static field back; otherwise test-keys would leak
        // into later tests.
        String tags = Build.TAGS;
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        Activity splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // About one second in all (100 rounds of idle plus 10 ms), so background work has time
            // to post; the null checks below then show that nothing was started, not merely that
            // it had not started yet.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(AppSession.getInstance().getOrgSettings());

        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the click's handler runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
