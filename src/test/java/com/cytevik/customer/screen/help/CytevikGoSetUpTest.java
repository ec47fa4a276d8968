/*
 * Drives the Go screen with Robolectric against a local server signed in as one guest. The
 * self-pay test clicks through the upgrade steps in order, each waiting for the next button to
 * exist, then checks both the guest record on the server and a freshly opened settings screen. The
 * AutoPay test first stores AutoPay through the API and marks Go as configured, then switches it
 * off in the settings and waits for the server to report the change. Sign-in and the centre
 * settings load before every test, and teardown stops the server and resets a static payment flag.
 */
package com.cytevik.customer.screen.help;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guest upgrades to Go from the account screen and picks self-pay; the server keeps it and the Go settings show it. */
@RunWith(RobolectricTestRunner.class)
public class CytevikGoSetUpTest extends AppTestBase {

    /**
     * Shared by setup, both tests and teardown; its guestId builds the guest API paths.
     */
    private LocalServer server;

    @Before
    public void signIn() {
        // The session this sign-in leaves behind supplies the centre id used on the next line.
        server = LocalServer.start().signIn("guest@havensalon.example", "Guest@1234");
        // the guest's centre settings, as the splash keeps them after sign-in
        EmailValidator.fetchCenterSettings(AppSession.getInstance().getLoginResponse().getCenterId(), new EmailValidator.CenterSettingsCallback() { });
        // The callback passed above is empty, so the fetch gives no completion signal; polling the
        // session is what makes the settings present before any screen opens.
        LocalServer.await(() -> AppSession.getInstance().getCenterSettings() != null);
    }

    @After
    public void stopServer() {
        server.stop();
        // A static flag outlives the test instance, so it is put back to false here rather than
        // left for the next test class.
        FeatureFlags2.paymentEnabled = false;
    }

    @Test
    public void chooseSelfPayThenSettingsShowIt() {
        CytevikGoActivity go = open();
        // Each step's button exists only after the previous step's fragment is shown, so every
        // click below is preceded by a wait for its view.
        go.findViewById(R.id.upgrade_to_go).performClick();
        LocalServer.await(() -> go.findViewById(R.id.z_go_tandc_continue_btn) != null);
        go.findViewById(R.id.z_go_tandc_continue_btn).performClick();
        LocalServer.await(() -> go.findViewById(R.id.z_go_payment_choice_self_pay_rb) != null);
        go.findViewById(R.id.z_go_payment_choice_self_pay_rb).performClick();
        go.findViewById(R.id.z_go_payment_choice_continue_btn).performClick();
        LocalServer.await(() -> go.findViewById(R.id.z_go_setup_done_btn) != null);
        go.findViewById(R.id.z_go_setup_done_btn).performClick();
        assertTrue(go.isFinishing());

        // Reads the stored guest straight from the server, so the check does not depend on what
        // the screen cached.
        assertTrue(server.call("GET", "api/v1/guests/" + server.guestId, null).getAsJsonObject("guest").get("enableSelfPay").getAsBoolean());
        // A new activity rather than the finished one, so the toggle reflects what loads now.
        CytevikGoActivity again = open();
        LocalServer.await(() -> again.getSupportFragmentManager().findFragmentByTag("fragment_z_go_configure") != null);
        assertTrue(((ToggleButton) again.findViewById(R.id.toggleSelfPay)).isChecked());
    }

    /** A guest with AutoPay on sees its card in the Go settings, and turning AutoPay off there (confirmed) is stored. */
    @Test
    public void settingsShowAutoPayCardAndTurnItOff() {
        // AutoPay is enabled with a payment account before the screen opens, so the settings load
        // it as already on.
        server.call("PUT", "api/v1/guests/" + server.guestId + "/autopay", "{\"enableAutopay\":true,\"preferedPaymentAccountId\":\"pa-1\"}");
        AppUtils.setCytevikGoConfiguredByUser(true);
        CytevikGoActivity go = open();
        TextView card = go.findViewById(R.id.ccText);
        // Waits until the card text from the server's payment account has loaded into the view.
        LocalServer.await(() -> card.getText().toString().contains("4242"));

        go.findViewById(R.id.toggleAutoPay).performClick();
        // The toggle's confirmation is added as a child fragment; idling the main looper runs that
        // transaction so the lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = go.getSupportFragmentManager().findFragmentByTag("fragment_z_go_configure");
        // The first child fragment of the settings is taken as the confirmation, and its yes
        // button disables AutoPay.
        settings.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.z_go_yes_disable_btn).performClick();
        // Polls the server's AutoPay state instead of the toggle, so the test passes only once the
        // change is stored.
        LocalServer.await(() -> !server.call("GET", "api/v1/guests/" + server.guestId + "/autopay", null).get("isAutopayEnabled").getAsBoolean());
    }

    /** As the account screen opens it. */
    private static CytevikGoActivity open() {
        // The from_screen extra is the one the account screen passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CytevikGoActivity.class).putExtra("from_screen", "accountinfo");
        CytevikGoActivity go = Robolectric.buildActivity(CytevikGoActivity.class, intent).setup().get();
        // Runs work posted during creation, such as fragment commits, before the caller looks up
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return go;
    }
}
