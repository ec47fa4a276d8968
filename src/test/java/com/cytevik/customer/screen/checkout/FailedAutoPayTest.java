/*
 * Signs a guest in on a fresh local server, books a haircut, turns auto-pay on with saved card
 * pa-1 and a zero default tip, authorizes auto-pay for that visit and then closes the visit. The
 * home screen is expected to show a sheet with the invoice's amount due. The test checks that Back
 * leaves the sheet up, that its payment button starts checkout for the same invoice flagged as a
 * failed auto-debit, and that checkout then lists the service with the server's amounts.
 */
package com.cytevik.customer.screen.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The auto-pay card is declined when the visit closes; home shows a sheet the guest cannot dismiss, whose button opens checkout for the invoice. */
@RunWith(RobolectricTestRunner.class)
public class FailedAutoPayTest extends AppTestBase {

    private LocalServer server;
    /**
     * The second value from book; the first, the group id, is only needed in setup for the
     * auto-pay authorization and closing the visit.
     */
    private String invoiceId;

    @Before
    public void declinedAutoPay() {
        server = LocalServer.start().signIn("guest@havensalon.example", "Guest@1234");
        String[] booked = server.book("ctr-101", "svc-cut");
        invoiceId = booked[1];
        // Auto-pay is set up before the authorization call and the visit is closed last, in that
        // order.
        server.call("PUT", "api/v1/guests/" + server.guestId + "/autopay", "{\"enableAutopay\":true,\"preferedPaymentAccountId\":\"pa-1\",\"defaultTipRatio\":0}");
        server.call("POST", "api/v1/appointments/" + booked[0] + "/autopay/authorize", "{}");
        server.server.closeVisit(booked[0]);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void outstandingSheetCannotBeDismissedAndOpensCheckout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The sheet may appear only after the home's requests return, so the test polls for it.
        LocalServer.await(() -> sheet() != null);
        Dialog sheet = sheet();
        // The amount due is formatted with the app's own price formatter so the text comparison
        // matches the sheet's wording.
        String due = AppUtils.formatPrice(invoice().getAsJsonObject("price").get("due").getAsDouble());
        assertTrue(((TextView) sheet.findViewById(R.id.tv_autopay_bal)).getText().toString().contains(due));

        // Back is sent to the dialog itself; it still showing afterwards shows the sheet is not
        // cancelable.
        sheet.onBackPressed();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.makePayment).performClick();
        Intent checkout = shadowOf(home).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(invoiceId, checkout.getStringExtra("invoice_id"));
        assertTrue(checkout.getBooleanExtra("is_failed_autodebit", false));
        CheckoutPaymentTest.assertListsTheService(Robolectric.buildActivity(CheckoutActivity.class, checkout).setup().get(), invoice());
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first still showing that
     * holds a makePayment view, or null, which the wait above polls on.
     */
    private static Dialog sheet() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.makePayment) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Fetched anew on each call, so it reflects the invoice's current state on the server.
     */
    private JsonObject invoice() {
        return server.call("GET", "api/v1/invoices/" + invoiceId, null).getAsJsonObject("invoice");
    }
}
