/*
 * Tests the payment methods screen with a SignedInApp that is signed in, with card payments
 * approved on its server, before each test. paymentMethods opens the screen from the home's
 * account row and waits until exactly one saved card is listed. The first test checks the add-card
 * control and submits the hosted card form in WebViewActivity. It hands RESULT_OK back and waits
 * for two cards. It then deletes the first row's card through its bottom sheet and confirmation,
 * and checks on the server that one card ending 4444 remains. The second test checks that a link
 * to another site leaves the card form in place and opens outside the app.
 */
package com.cytevik.customer.screen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.webview.WebViewActivity;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the account, the guest adds a card through the hosted card form and deletes the old one; the server keeps the change. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void signIn() {
        app = new SignedInApp().signIn();
        // Applied in setup, so both tests run with the server approving card payments.
        app.server.setCardPaymentsApproved(true);
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void addCardOnHostedFormThenDeleteTheOldOne() {
        PaymentActivity payment = paymentMethods();
        RecyclerView cards = payment.findViewById(R.id.savedCards);

        // The add-card control is labelled and big enough to tap.
        View addNewCard = payment.findViewById(R.id.addNewCard);
        assertTrue(SignedInApp.texts(addNewCard).contains("Add New Card"));
        // Converts 48 dp to pixels. At a density of 2.0 the control must be at least 96 px tall.
        assertTrue(addNewCard.getHeight() >= 48 * payment.getResources().getDisplayMetrics().density);
        LocalApp.tap(addNewCard);
        // Removes the intent from Robolectric's queue, so it is kept for building the web screen
        // and for returning its result.
        Intent webIntent = shadowOf(payment).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), webIntent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, webIntent).setup().get();
        SignedInApp.submitCardForm(web, "cardNumber=5555555555554444&expiry=11/31&cvc=123&zip=10001");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

        // The web activity was built on its own, so its result does not reach the payment screen
        // by itself. receiveResult delivers RESULT_OK for the original intent by hand, with no
        // data.
        shadowOf(payment).receiveResult(webIntent, Activity.RESULT_OK, null);
        // Two cards: the one from setup plus the one just added.
        LocalServer.await(() -> cards.getAdapter().getItemCount() == 2);

        // The final check expects the remaining card to end in 4444, the last four digits of the
        // number just submitted. The first row must therefore hold the old card.
        LocalApp.tap(cards.getChildAt(0).findViewById(R.id.more_options_for_card));
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_delete_card));
        click(ShadowDialog.getLatestDialog(), payment.getString(R.string.yes));
        LocalServer.await(() -> cards.getAdapter().getItemCount() == 1);

        // Read from the server rather than from the list, so the deletion must have been
        // persisted.
        JsonArray saved = app.api("GET", "api/v1/guests/gst-9001/payment-accounts", null).getAsJsonObject().getAsJsonArray("paymentAccounts");
        assertEquals(1, saved.size());
        assertEquals("4444", saved.get(0).getAsJsonObject().get("lastFour").getAsString());
    }

    private static void click(Dialog dialog, String label) {
        // Clicks the first touchable view in the dialog's window whose texts contain the label. If
        // none does, it throws an AssertionError naming the label.
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (SignedInApp.texts(v).contains(label)) {
                v.performClick();
                SignedInApp.idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " button");
    }

    /** Opens the payment methods from the account page once the guest's one saved card shows. */
    private PaymentActivity paymentMethods() {
        HomeActivity home = app.start(HomeActivity.class);
        PaymentActivity payment = (PaymentActivity) SignedInApp.accountRow(home, "Payment methods");
        RecyclerView cards = payment.findViewById(R.id.savedCards);
        // The adapter may still be null while the list is being set up; the null check keeps the
        // wait from throwing.
        LocalServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        return payment;
    }

    /** A link on the hosted card form to another site opens outside the app; the web screen stays on the form. */
    @Test
    public void aLinkToAnotherSiteOnTheCardFormOpensOutside() {
        PaymentActivity payment = paymentMethods();
        LocalApp.tap(payment.findViewById(R.id.addNewCard));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.webViewPayment);
        // Waits for the first load, so that form holds the card form's own URL.
        LocalServer.await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String form = shadowOf(webView).getLastLoadedUrl();

        // the guest taps the form's link to the card network's privacy page; the web view hands it to the app
        String privacy = "https://www.example.com/privacy";
        // Calls the WebViewClient directly, as a tapped link would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, privacy);
        // The last loaded URL is unchanged, so the web view did not load the privacy page itself.
        assertEquals(form, shadowOf(webView).getLastLoadedUrl());
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // The privacy page is instead handed out as an ACTION_VIEW intent carrying the URL as its
        // data.
        assertEquals(privacy, outside.getDataString());
    }
}
