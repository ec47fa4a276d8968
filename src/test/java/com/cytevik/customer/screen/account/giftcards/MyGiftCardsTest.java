/*
 * Tests the guest's gift cards. The seed gets a card owned by gst-9001 with a balance and a
 * recipient email. The test opens the gift-cards row from the account page, checks that only the
 * guest's own card is listed, and opens its details fragment to read the balance and recipient.
 */
package com.cytevik.customer.screen.account.giftcards;

import static org.junit.Assert.assertTrue;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.account.AccountHolderActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The gift cards the guest bought are listed with their balance, and a card's details show it. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftCardsTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        // The added card's balance of 35.00 differs from its initialAmount of 50.00, so the
        // details must show the balance rather than the amount first paid.
        app = new SignedInApp(seed -> seed.getAsJsonArray("giftCards").add(JsonParser.parseString(
                "{\"code\":\"400077777\",\"balance\":35.00,\"initialAmount\":50.00,\"expiry\":\"2099-06-30\",\"onetimeUse\":false,"
                        + "\"ownerGuestId\":\"gst-9001\",\"recipientEmail\":\"sam@havensalon.example\"}"))).signIn();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void boughtCardIsListedAndItsDetailsShowTheBalance() {
        HomeActivity home = app.start(HomeActivity.class);
        AccountHolderActivity account = (AccountHolderActivity) SignedInApp.accountRow(home, "Gift cards");
        // The list loads asynchronously, so the test waits for the card's "Code:" row before it
        // checks anything else.
        SignedInApp.await(() -> SignedInApp.texts(account.findViewById(R.id.gift_cards_recycler_view)).contains("Code: 400077777"));
        // Only the card the guest bought: the seeded card of another guest is not listed.
        assertTrue(SignedInApp.texts(account.findViewById(R.id.gift_cards_recycler_view)).toString(),
                !SignedInApp.texts(account.findViewById(R.id.gift_cards_recycler_view)).contains("Code: 400012345"));

        SignedInApp.clickRow(account.findViewById(R.id.gift_cards_recycler_view), "Code: 400077777", 0);
        List<String> details = SignedInApp.texts(account.getSupportFragmentManager().findFragmentByTag("fragment_gc_details").getView());
        // The expected balance is formatted with the app's own AppUtils.formatPrice, so the check
        // follows the app's price format.
        assertTrue(details.toString(), details.contains("Balance: " + AppUtils.formatPrice(35.0)));
        assertTrue(details.toString(), details.contains("Sent to: sam@havensalon.example"));
    }
}
