/*
 * Runs the AutoPay screen against a LocalServer. The guest agrees to the terms, switches AutoPay
 * on, picks the single saved card and types a tip. The test then reads the stored set-up back from
 * the server's autopay endpoint. The server is started and signed in before each test and stopped
 * after it.
 */
package com.cytevik.customer.screen.autopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.LocalServer;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guest accepts the AutoPay terms, then turns AutoPay on with a saved card and a tip; the server stores the set-up. */
@RunWith(RobolectricTestRunner.class)
public class AutoPaySetUpTest extends AppTestBase {

    private LocalServer server;

    @Before
    public void signIn() {
        server = LocalServer.start().signIn("guest@havensalon.example", "Guest@1234");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void acceptTermsThenSaveCardAndTip() {
        AutoPayActivity autoPay = Robolectric.buildActivity(AutoPayActivity.class).setup().get();
        LocalApp.tap(autoPay.findViewById(R.id.tv_agree_btn));
        // Agreeing brings in the configure fragment, and the card list and switch used below are
        // read only after it is attached.
        LocalServer.await(() -> autoPay.getSupportFragmentManager().findFragmentByTag("fragment_autopay_configure") != null);

        RecyclerView cards = autoPay.findViewById(R.id.rv_credit_card);
        LocalServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        ((Switch) autoPay.findViewById(R.id.switch_autopay)).setChecked(true);
        LocalApp.tap(cards.getChildAt(0).findViewById(R.id.ccLytfull));
        // The suggested tip circles are off (no dynamic tips): the guest types a tip.
        EditText tip = LocalApp.scrollTo(autoPay.findViewById(R.id.et_custom_tip_amt));
        // Focus comes before the text is set, as it would when a guest types.
        tip.requestFocus();
        tip.setText("5");
        LocalApp.tap(autoPay.findViewById(R.id.tv_autopay_done_btn));

        // The screen finishing after Done is the sign that the save went through; only then is the
        // server read.
        LocalServer.await(autoPay::isFinishing);
        JsonObject saved = server.call("GET", "api/v1/guests/" + server.guestId + "/autopay", null);
        assertTrue(saved.get("isAutopayEnabled").getAsBoolean());
        // "pa-1" is the id of the one card listed. The typed 5 is checked only for giving a ratio
        // above zero, not for an exact value.
        assertEquals("pa-1", saved.get("preferedPaymentAccount").getAsString());
        assertTrue(saved.get("defaultTipRatio").getAsDouble() > 0);
    }
}
