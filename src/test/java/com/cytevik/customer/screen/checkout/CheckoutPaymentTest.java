package com.cytevik.customer.screen.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.cancel.CancelAppointmentTest;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.screen.tips.PaymentTipsActivity;
import com.cytevik.customer.screen.webview.WebViewActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

/** From Pay now in the appointments list, check out, tip and pay an invoice booked on the local server. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPaymentTest extends AppTestBase {

    private LocalServer server;
    private String groupId;
    private String invoiceId;

    @Before
    public void bookAVisit() {
        server = LocalServer.start().signIn("guest@havensalon.example", "Guest@1234");
        String[] booked = server.book("ctr-101", "svc-cut");
        groupId = booked[0];
        invoiceId = booked[1];
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tipThenGiftCardAndSavedCardPayTheInvoice() {
        server.server.setCardPaymentsApproved(true);
        double tip = fifteenPercentOfServices();
        PaymentActivity payment = checkoutAndTipFifteenPercent();
        double total = invoice().getAsJsonObject("price").get("final").getAsDouble() + tip;

        // The seeded gift card (40.00) pays part: its balance is spent on the server. The header stays the invoice's
        // total with the tip; what remains is what the card is charged next.
        applyGiftCard(payment);
        assertEquals(0.0, giftCardBalance(), 0.001);
        String rest = AppUtils.formatPrice(total - 40);
        assertEquals(Arrays.asList(AppUtils.formatPrice(total), rest),
                Arrays.asList(shownText(payment, R.id.payment_invoice_amount), shownText(payment, R.id.to_be_paid_amount_textview)));

        // The saved card pays the rest with the tip: the invoice is paid and the confirmation shows that amount and the tip.
        payWithSavedCard(payment);
        LocalServer.await(() -> "Paid".equals(invoice().get("status").getAsString()));
        LocalServer.await(() -> payment.getSupportFragmentManager().findFragmentByTag("fragment_payment_confirmation") != null);
        JsonObject paid = invoice();
        assertEquals(tip, paid.getAsJsonObject("price").get("tip").getAsDouble(), 0.001);
        assertEquals(rest, AppUtils.formatPrice(paid.getAsJsonArray("payments").get(0).getAsJsonObject().get("totalAmountPaid").getAsDouble()));
        assertEquals(rest, shownText(payment, R.id.selfpay_payment_amount));
        assertTrue(shownText(payment, R.id.selfpay_payment_tip_amount).contains(AppUtils.formatPrice(tip)));
        // Done ends the flow as Back does: the home opens.
        LocalApp.tap(payment.findViewById(R.id.selfpay_payment_done_btn));
        assertEquals(HomeActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());

        // back in the appointments list, the paid visit no longer offers Pay now
        View upcoming = CancelAppointmentTest.upcomingTab(appointments()).getView();
        RecyclerView rows = upcoming.findViewById(R.id.upcoming_aapointment_recyclerview);
        LocalServer.await(() -> upcoming.findViewById(R.id.noTextData).isShown() || rows.getChildCount() > 0);
        for (int k = 0; k < rows.getChildCount(); k++) {
            assertFalse(rows.getChildAt(k).findViewById(R.id.self_pay_btn).isShown());
        }
    }

    /**
     * The seeded gift card (40.00) covers a Deep Conditioning visit and its tip: nothing is left, the card's balance left
     * shows, and the server has the invoice paid with the tip, the card's balance less both. Removed, it brings the amount and the tip back; applied
     * again, Done finishes.
     */
    @Test
    public void aGiftCardCoveringTheInvoiceAndTipLeavesNothingDue() {
        server.call("POST", "api/v1/appointments/" + groupId + "/cancel", "{\"reasonId\":1}");
        String[] booked = server.book("ctr-101", "svc-treat");
        groupId = booked[0];
        invoiceId = booked[1];
        double tip = fifteenPercentOfServices();
        double price = invoice().getAsJsonObject("price").get("final").getAsDouble();
        PaymentActivity payment = checkoutAndTipFifteenPercent();

        applyGiftCard(payment);
        View done = payment.findViewById(R.id.doneButton);
        LocalServer.await(done::isShown);
        assertEquals(Arrays.asList(AppUtils.formatPrice(0), payment.getString(R.string.gift_card_balance, AppUtils.formatPrice(40 - price - tip))),
                Arrays.asList(shownText(payment, R.id.to_be_paid_amount_textview), shownText(payment, R.id.giftcard_balance_info_textview)));
        JsonObject paid = invoice();
        assertEquals(Arrays.asList("Paid", tip), Arrays.asList(paid.get("status").getAsString(),
                paid.getAsJsonObject("price").get("tip").getAsDouble()));
        assertEquals(40 - price - tip, giftCardBalance(), 0.001);

        TextView remove = payment.findViewById(R.id.apply_giftcard_textview);
        LocalApp.tap(remove);
        LocalServer.await(() -> payment.getString(R.string.apply).equals(remove.getText().toString()));
        assertEquals(AppUtils.formatPrice(price + tip), shownText(payment, R.id.to_be_paid_amount_textview));
        JsonObject open = invoice();
        assertEquals(Arrays.asList("Open", 0.0), Arrays.asList(open.get("status").getAsString(),
                open.getAsJsonObject("price").get("tip").getAsDouble()));
        assertEquals(40, giftCardBalance(), 0.001);

        applyGiftCard(payment);
        LocalServer.await(done::isShown);
        LocalApp.tap(done);
        assertEquals(HomeActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Paid", invoice().get("status").getAsString());
    }

    private static void applyGiftCard(PaymentActivity payment) {
        ((EditText) payment.findViewById(R.id.giftcard_number_textview)).setText("400012345");
        TextView apply = LocalApp.reach((TextView) payment.findViewById(R.id.apply_giftcard_textview));
        LocalApp.tap(apply);
        LocalServer.await(() -> payment.getString(R.string.remove_gift_card_label).equals(apply.getText().toString()));
    }

    private double giftCardBalance() {
        return server.call("GET", "api/v1/giftcards/400012345/balance", null).get("balance").getAsDouble();
    }

    @Test
    public void unapprovedCardLeavesTheInvoiceOpenAndSaysSo() {
        PaymentActivity payment = checkoutAndTipFifteenPercent();
        payWithSavedCard(payment);
        LocalServer.await(() -> LocalApp.snackbarText(payment) != null);
        assertEquals("Payment not completed", LocalApp.snackbarText(payment));
        assertEquals("Open", invoice().get("status").getAsString());
    }

    /**
     * A guest with no saved card pays with a new card, asking to save it: the hosted page refuses a card number whose
     * check digit is wrong and the invoice stays open; the right card pays the invoice and is among the guest's saved cards.
     */
    @Test
    public void aNewCardSavedWhilePayingPaysAndIsKept() {
        PaymentActivity payment = withoutSavedCardsCheckoutAndTip();

        payWithNewCard(payment, "Yes, Save Card & Pay", "4111111111111112");
        AlertDialog refused = LocalApp.dialog(AlertDialog.class);
        assertTrue(SignedInApp.texts(refused.getWindow().getDecorView()).contains("Check the card number, expiry date and CVC"));
        LocalApp.tap(refused.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Open", invoice().get("status").getAsString());

        payWithNewCard(payment, "Yes, Save Card & Pay", "5555555555554444");
        LocalServer.await(() -> payment.getSupportFragmentManager().findFragmentByTag("fragment_payment_confirmation") != null);
        assertEquals("Paid", invoice().get("status").getAsString());
        JsonArray saved = savedCards();
        assertEquals(1, saved.size());
        assertEquals("4444", saved.get(0).getAsJsonObject().get("lastFour").getAsString());
    }

    /** Paying with a new card without saving it leaves the guest with no saved card. */
    @Test
    public void aNewCardNotSavedPaysAndIsNotKept() {
        PaymentActivity payment = withoutSavedCardsCheckoutAndTip();
        payWithNewCard(payment, "No, Proceed to Payment", "5555555555554444");
        LocalServer.await(() -> "Paid".equals(invoice().get("status").getAsString()));
        assertEquals(0, savedCards().size());
    }

    /** The seed's saved card goes (the guest has none); card payments are approved. */
    private PaymentActivity withoutSavedCardsCheckoutAndTip() {
        server.server.setCardPaymentsApproved(true);
        server.call("DELETE", "api/v1/guests/" + server.guestId + "/payment-accounts/pa-1", null);
        return checkoutAndTipFifteenPercent();
    }

    /**
     * Add New Card, the save question answered with the choice, and the card given on the hosted sale page the web
     * screen opens; the web screen's answer goes back to the payment screen.
     */
    private static void payWithNewCard(PaymentActivity payment, String choice, String cardNumber) {
        // the centre's card reader, which takes new cards, has come
        LocalServer.await(() -> AppSession.getInstance().getCardReaderResponse() != null);
        LocalApp.tap(payment.findViewById(R.id.addNewCard));
        ListView options = LocalApp.dialog(AlertDialog.class).getListView();
        View option = SignedInApp.row(options, choice);
        options.performItemClick(option, options.getPositionForView(option), option.getId());
        SignedInApp.idle();
        Intent webIntent = shadowOf(payment).getNextStartedActivityForResult().intent;
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, webIntent).setup().get();
        SignedInApp.submitCardForm(web, "cardNumber=" + cardNumber + "&expiry=11/31&cvc=123&zip=10001");
        assertTrue(web.isFinishing());
        shadowOf(payment).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        SignedInApp.idle();
    }

    private JsonArray savedCards() {
        return server.call("GET", "api/v1/guests/" + server.guestId + "/payment-accounts", null).getAsJsonArray("paymentAccounts");
    }

    /**
     * The visit the centre made payable shows Pay now in the appointments list (the guest chose self pay); after the
     * pay-now question, checkout shows the visit's day, its service and the server's total; its pay button opens the
     * tips, where 15% of the service's price is chosen.
     */
    private PaymentActivity checkoutAndTipFifteenPercent() {
        JsonObject visit = visitService(invoice());
        String start = visit.get("startTimeInCenter").getAsString();
        server.server.makeVisitPayable(groupId);
        // The guest chose self pay on an earlier visit: the server has the choice. (A choice stored only on the device is
        // sent by the home and cleared there before the guest's details come back with it; a row drawn in that gap
        // shows no Pay now.)
        server.call("PUT", "api/v1/guests/" + server.guestId + "/configuration", "{\"enableSelfPay\":true}");
        EmailValidator.fetchGuestDetails(response -> AppSession.getInstance().setGuest(response.getGuest()));
        LocalServer.await(() -> Boolean.TRUE.equals(AppSession.getInstance().getGuestSelfPay()));
        HomeActivity home = appointments();
        RecyclerView list = CancelAppointmentTest.upcomingTab(home).getView().findViewById(R.id.upcoming_aapointment_recyclerview);
        LocalServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View payNow = list.getChildAt(0).findViewById(R.id.self_pay_btn);
        assertTrue(payNow.isShown());
        LocalApp.tap(payNow);
        LocalApp.tap(LocalApp.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        CheckoutActivity checkout = (CheckoutActivity) LocalApp.follow(home);
        String total = AppUtils.formatPrice(invoice().getAsJsonObject("price").get("final").getAsDouble());
        TextView shownTotal = checkout.findViewById(R.id.total_amt_tv);
        LocalServer.await(() -> total.equals(shownTotal.getText().toString()));
        assertListsTheService(checkout, invoice());
        // the list gives checkout the visit's day when its first service is not an add-on
        String day = visit.getAsJsonObject("service").get("addOn").getAsBoolean() ? ""
                : LocalDateTime.parse(start).format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.getDefault()));
        assertEquals(day, ((TextView) checkout.findViewById(R.id.toolbar_subtitle)).getText().toString());

        LocalApp.reach(shownTotal);
        LocalApp.tap(checkout.findViewById(R.id.checkout_pay_tv));
        Intent tipsIntent = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PaymentTipsActivity.class.getName(), tipsIntent.getComponent().getClassName());
        PaymentTipsActivity tips = Robolectric.buildActivity(PaymentTipsActivity.class, tipsIntent).setup().get();
        LocalApp.tap(tips.findViewById(R.id.customtipview_three));
        assertEquals(AppUtils.formatAmount(fifteenPercentOfServices()), ((TextView) tips.findViewById(R.id.paytip_edt)).getText().toString());
        LocalApp.tap(tips.findViewById(R.id.doneBtn));

        Intent paymentIntent = shadowOf(tips).getNextStartedActivity();
        assertEquals(fifteenPercentOfServices(), paymentIntent.getDoubleExtra("tips", 0), 0.001);
        return Robolectric.buildActivity(PaymentActivity.class, paymentIntent).setup().get();
    }

    /** The appointments list, opened on the home as its drawer does. */
    private static HomeActivity appointments() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showAllAppointments();
        return home;
    }

    /** The checkout's list shows the invoice's service with the server's amounts, and no error. */
    static void assertListsTheService(CheckoutActivity checkout, JsonObject invoice) {
        RecyclerView rows = checkout.findViewById(R.id.recyclerViewCheckout);
        LocalServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        LocalApp.reach(rows.getChildAt(1));
        JsonObject service = visitService(invoice);
        JsonObject price = service.getAsJsonObject("price");
        assertEquals(Arrays.asList(service.getAsJsonObject("service").get("name").getAsString(),
                        AppUtils.formatPrice(price.get("sales").getAsDouble()), AppUtils.formatPrice(price.get("final").getAsDouble())),
                Arrays.asList(text(rows.getChildAt(1), R.id.item_checkout_service_name), text(rows.getChildAt(1), R.id.item_checkout_service_price),
                        text(rows.getChildAt(1), R.id.item_checkout_service_finalprice)));
        assertNull(LocalApp.snackbarText(checkout));
    }

    private static JsonObject visitService(JsonObject invoice) {
        return invoice.getAsJsonArray("invoiceServices").get(0).getAsJsonObject().getAsJsonObject("appointmentService");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of a view of the screen, scrolled onto it and checked there. */
    private static String shownText(Activity screen, int id) {
        return LocalApp.reach((TextView) screen.findViewById(id)).getText().toString();
    }

    private void payWithSavedCard(PaymentActivity payment) {
        RecyclerView cards = payment.findViewById(R.id.savedccRv);
        LocalServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        LocalApp.tap(cards.getChildAt(0).findViewById(R.id.ccLytfull));
        LocalApp.tap(payment.findViewById(R.id.payButton));
    }

    private double fifteenPercentOfServices() {
        return 0.15 * invoice().getAsJsonObject("price").get("sales").getAsDouble();
    }

    private JsonObject invoice() {
        return server.call("GET", "api/v1/invoices/" + invoiceId, null).getAsJsonObject("invoice");
    }
}
