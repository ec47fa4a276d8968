/*
 * Drives the login screen's backend picker, with a shared teardown that puts the default backend
 * back. A long-press on the top image must leave no fragment under "config_dialog". The test then
 * opens the picker directly and clicks the local server's row. It expects the choice saved as JSON
 * under "config_params", the same endpoint live in AppConfig.baseUrl, SplashActivity started and
 * the login screen finishing.
 */
package com.cytevik.customer.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.models.ConfigurationModel;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.splash.SplashActivity;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hidden backend picker saves the configuration picked from assets/config.json and restarts the app on it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPickerTest extends AppTestBase {

    @After
    public void restoreDefaultConfiguration() {
        // Runs after every test, failing ones included, so the endpoint picked here does not carry
        // into later tests; the shared ApiClient instance is cleared too.
        AppConfig.applyDefaultConfiguration(RuntimeEnvironment.getApplication());
        ApiClient.setInstance(null);
    }

    @Test
    public void pickedConfigurationIsSavedAndTheAppRestartsOnIt() {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        // The long-press on the logo opens the picker in test builds only; this package keeps it closed.
        login.findViewById(R.id.landing_topimage).performLongClick();
        SignedInApp.idle();
        // No fragment under the picker's tag means the long-press opened nothing.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("config_dialog"));

        // What the long-press calls in a test build.
        login.openConfigDialog();
        SignedInApp.idle();
        // The cast and the getDialog call below rely on the picker being registered under
        // "config_dialog".
        DialogFragment picker = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("config_dialog");
        SignedInApp.clickRow(picker.getDialog().findViewById(R.id.config_rv), "Local booking server( havensalon-android )", R.id.config_full_rl);

        // Gson returns null for an empty string, so if nothing was saved, the next line fails with
        // a NullPointerException rather than a mismatch.
        ConfigurationModel saved = new Gson().fromJson(PrefsManager.getInstance().getString("config_params", ""), ConfigurationModel.class);
        assertEquals("http://127.0.0.1:8089", saved.getEndPoint());
        // Checks that the picked endpoint is in use, not only stored.
        assertEquals(saved.getEndPoint(), AppConfig.baseUrl);
        // Takes the next intent the login screen started; it must be for the splash screen, which
        // restarts the app on the new backend.
        assertEquals(SplashActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
