package com.cytevik.customer.screen.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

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

@RunWith(RobolectricTestRunner.class)
public class GoTmpProbeTest extends AppTestBase {
    private LocalServer server;

    @Before
    public void signIn() {
        server = LocalServer.start().signIn("guest@havensalon.example", "Guest@1234");
        EmailValidator.fetchCenterSettings(AppSession.getInstance().getLoginResponse().getCenterId(), new EmailValidator.CenterSettingsCallback() { });
        LocalServer.await(() -> AppSession.getInstance().getCenterSettings() != null);
    }

    @After
    public void stopServer() {
        server.stop();
        FeatureFlags2.paymentEnabled = false;
    }

    @Test
    public void probe() {
        server.call("PUT", "api/v1/guests/" + server.guestId + "/configuration", "{\"enableSelfPay\":true}");
        server.call("PUT", "api/v1/guests/" + server.guestId + "/autopay", "{\"enableAutopay\":true,\"preferedPaymentAccountId\":\"pa-1\",\"defaultTipRatio\":15}");
        EmailValidator.fetchGuestDetails(response -> AppSession.getInstance().setGuest(response.getGuest()));
        LocalServer.await(() -> Boolean.TRUE.equals(AppSession.getInstance().getGuestSelfPay()));
        AppUtils.setCytevikGoConfiguredByUser(true);
        CytevikGoActivity go = open();
        LocalServer.await(() -> go.getSupportFragmentManager().findFragmentByTag("fragment_z_go_configure") != null);
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); try { Thread.sleep(20);} catch (Exception e) {} }
        System.err.println("DBG autopay checked=" + ((ToggleButton) go.findViewById(R.id.toggleAutoPay)).isChecked()
            + " selfpay=" + ((ToggleButton) go.findViewById(R.id.toggleSelfPay)).isChecked()
            + " card=" + ((android.widget.TextView) go.findViewById(R.id.ccText)).getText()
            + " aplyt=" + go.findViewById(R.id.z_go_confirmation_auto_pay_lyt).getVisibility()
            + " splyt=" + go.findViewById(R.id.z_go_confirmation_self_pay_lyt).getVisibility());
        go.findViewById(R.id.toggleAutoPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CytevikGoSettingsFragment f = (CytevikGoSettingsFragment) go.getSupportFragmentManager().findFragmentByTag("fragment_z_go_configure");
        System.err.println("DBG children=" + f.getChildFragmentManager().getFragments());
        CytevikGoAlertBottomSheet sheet = (CytevikGoAlertBottomSheet) f.getChildFragmentManager().getFragments().get(0);
        sheet.getView().findViewById(R.id.z_go_yes_disable_btn).performClick();
        LocalServer.await(() -> !server.call("GET", "api/v1/guests/" + server.guestId + "/autopay", null).get("isAutopayEnabled").getAsBoolean());
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); try { Thread.sleep(20);} catch (Exception e) {} }
        System.err.println("DBG after: autopay checked=" + ((ToggleButton) go.findViewById(R.id.toggleAutoPay)).isChecked()
            + " selfpay=" + ((ToggleButton) go.findViewById(R.id.toggleSelfPay)).isChecked() + " children=" + f.getChildFragmentManager().getFragments());
        CytevikGoActivity again = open();
        LocalServer.await(() -> again.getSupportFragmentManager().findFragmentByTag("fragment_z_go_configure") != null);
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); try { Thread.sleep(20);} catch (Exception e) {} }
        System.err.println("DBG again: autopay checked=" + ((ToggleButton) again.findViewById(R.id.toggleAutoPay)).isChecked()
            + " selfpay=" + ((ToggleButton) again.findViewById(R.id.toggleSelfPay)).isChecked());
    }

    private static CytevikGoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CytevikGoActivity.class).putExtra("from_screen", "accountinfo");
        CytevikGoActivity go = Robolectric.buildActivity(CytevikGoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return go;
    }
}
