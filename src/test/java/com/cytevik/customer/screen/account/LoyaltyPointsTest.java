/*
 * Tests the loyalty balance after a paid visit. The test books a haircut through the API, pays its
 * invoice by initiating a payment and then posting the returned tokenID, and opens the loyalty row
 * from home. The expected balance is the seed's points plus the points that payment earned.
 */
package com.cytevik.customer.screen.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account's loyalty row shows the points balance, with the points earned on a paid visit added. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyPointsTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aPaidHaircutAddsItsDollarsToTheSeedBalance() {
        // The seed's guest starts at 320 points; a haircut paid at Downtown (45.00 before tax) earns 45 more.
        String invoiceId = app.book("ctr-101", "svc-cut", SignedInApp.weekday(2) + "T10:00:00").get("invoiceId").getAsString();
        // Card payments are approved on the stub server before the payment is made.
        app.server.setCardPaymentsApproved(true);
        String token = app.api("POST", "api/v1/payments/initiate", JsonParser.parseString("{\"invoiceId\":\"" + invoiceId + "\"}"))
                .getAsJsonObject().get("tokenID").getAsString();
        app.api("POST", "api/v1/invoices/" + invoiceId + "/payments", JsonParser.parseString("{\"tokenID\":\"" + token + "\"}"));

        HomeActivity home = app.start(HomeActivity.class);
        SignedInApp.await(() -> AppSession.getInstance().getGuestEmployee() != null);
        // accountRow opens the account row with this title and returns the activity it started.
        AccountHolderActivity loyalty = (AccountHolderActivity) SignedInApp.accountRow(home, home.getString(R.string.loyalty_title));
        // The intent's account extra names the fragment the holder shows, here fragment_loyalty.
        assertEquals("fragment_loyalty", loyalty.getIntent().getStringExtra("account"));

        TextView balance = loyalty.findViewById(R.id.balance_txt);
        // The balance is shown as a double's text, so 320 + 45 appears as "365.0".
        SignedInApp.await(() -> "365.0".equals(balance.getText().toString()));
        assertEquals("Silver", ((TextView) loyalty.findViewById(R.id.tiername_txt)).getText().toString());
        assertEquals("1 Jan, 2026", ((TextView) loyalty.findViewById(R.id.enrolldate_txt)).getText().toString());
    }
}
