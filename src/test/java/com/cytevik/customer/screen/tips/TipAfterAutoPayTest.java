/*
 * Builds an auto-paid, closed visit on a local server before each test. It signs in, books one
 * service at a centre, approves card payments, enables auto-pay with a payment account and a zero
 * default tip, authorizes the appointment group and closes the visit. Each test builds home from a
 * tapped auto-pay push, takes the tip screen's intent from what home started, and drives that
 * screen. The invoice is then read back over the server's REST API to check the charged tip and
 * the paid status. One test gives the push a time two days old and expects an expiry dialog
 * instead of the screen.
 */
package com.cytevik.customer.screen.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.common.CircleviewCustomTip;
import com.cytevik.customer.common.gcm.PushMessagesTest;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The guest's visit is auto-paid when it closes; the tapped AUTO_PAY_SUCCESS push opens the tip screen, which charges a tip to the auto-pay card. */
@RunWith(RobolectricTestRunner.class)
public class TipAfterAutoPayTest extends AppTestBase {

    private LocalServer server;
    private String groupId;
    private String invoiceId;

    @Before
    public void autoPaidVisit() {
        server = LocalServer.start().signIn("guest@havensalon.example", "Guest@1234");
        // book returns the appointment group id first and the invoice id second; both go into the
        // push payload, and the invoice id into the invoice lookup.
        String[] booked = server.book("ctr-101", "svc-cut");
        groupId = booked[0];
        invoiceId = booked[1];
        // Approved card payments let both the auto-pay charge and the later tip charge go through.
        server.server.setCardPaymentsApproved(true);
        // defaultTipRatio 0 keeps the auto-pay charge tip-free, so any tip later on the invoice
        // came from the tip screen; the leave-early test relies on this to expect 0.0.
        server.call("PUT", "api/v1/guests/" + server.guestId + "/autopay", "{\"enableAutopay\":true,\"preferedPaymentAccountId\":\"pa-1\",\"defaultTipRatio\":0}");
        server.call("POST", "api/v1/appointments/" + groupId + "/autopay/authorize", "{}");
        server.server.closeVisit(groupId);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tipPushOpensTipScreenThatChargesTheAutoPayCard() {
        assertEquals("Paid", invoice().get("status").getAsString());
        PaymentTipsActivity tips = openTipScreen();
        CircleviewCustomTip second = tips.findViewById(R.id.customtipview_two);
        // Takes the second preset's text before the tap, so the charged tip can be compared with
        // exactly what was offered.
        String offered = second.getTxtValue().getText().toString();
        second.performClick();
        tips.findViewById(R.id.doneButton).performClick();

        // Waits for the screen to close before reading the invoice.
        LocalServer.await(() -> tips.isFinishing());
        double tip = invoice().getAsJsonObject("price").get("tip").getAsDouble();
        assertTrue(tip > 0);
        // Formatting the charged tip with the same formatter must give back the circle's text,
        // which ties the shown amount to the charged one.
        assertEquals(offered, AppUtils.formatPrice(tip));
        assertEquals("Paid", invoice().get("status").getAsString());
    }

    @Test
    public void typedTipIsTheTipShownAndCharged() {
        PaymentTipsActivity tips = openTipScreen();
        // This flow takes a typed amount in its field; the keypad is for the checkout's custom tip.
        assertEquals(View.GONE, tips.findViewById(R.id.num_pad).getVisibility());
        EditText typed = tips.findViewById(R.id.custom_tip_amount);
        assertTrue(typed.isShown());
        // Typing 9.40 should update both the additional-tip label and the done button's text to
        // AppUtils.formatPrice(9.40).
        typed.setText("9.40");
        String tip = AppUtils.formatPrice(9.40);
        assertEquals(tip, ((TextView) tips.findViewById(R.id.tv_additional_tip)).getText().toString());
        TextView done = tips.findViewById(R.id.doneButton);
        assertTrue(done.getText().toString().contains(tip));
        done.performClick();

        LocalServer.await(() -> tips.isFinishing());
        assertEquals(9.40, invoice().getAsJsonObject("price").get("tip").getAsDouble(), 0.001);
    }

    @Test
    public void leavingWhileTheTipIsOnItsWayChargesNothing() throws InterruptedException {
        ActivityController<PaymentTipsActivity> screen = tipScreen();
        PaymentTipsActivity tips = screen.get();
        tips.findViewById(R.id.customtipview_two).performClick();
        tips.findViewById(R.id.doneButton).performClick();
        // the auto-pay card's answer, the tip's first step, reaches the main looper while the guest goes back
        Thread.sleep(1000);
        tips.onBackPressed();
        // Destroyed before the looper is idled, so the queued answer runs against a screen that is
        // gone.
        screen.pause().stop().destroy();

        // an exception in a posted answer goes to the main thread's handler, which ends the app on a device
        Throwable[] crash = new Throwable[1];
        // The current handler is kept and restored in finally, so the capturing handler lasts only
        // for this idle.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // A one-element array lets the lambda record the throwable despite Java's rule that
        // lambdas capture only effectively final locals.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
        // 0.0 shows that the abandoned tip was never charged, since the auto-pay itself carried no
        // tip.
        assertEquals(0.0, invoice().getAsJsonObject("price").get("tip").getAsDouble(), 0.001);
    }

    /** The tapped AUTO_PAY_SUCCESS push opens the tip screen; it is ready once its preset circles show amounts. */
    private PaymentTipsActivity openTipScreen() {
        return tipScreen().get();
    }

    /**
     * Builds home from the push, takes the tip screen's intent from home's started activities and
     * sets up that screen. It returns only once the second preset shows a dollar amount other than
     * $0.00, meaning the presets have been filled in.
     */
    private ActivityController<PaymentTipsActivity> tipScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tipPush(LocalDateTime.now())).setup().get();
        Intent tipsIntent = nextStartedOf(home, PaymentTipsActivity.class);
        ActivityController<PaymentTipsActivity> screen = Robolectric.buildActivity(PaymentTipsActivity.class, tipsIntent).setup();
        CircleviewCustomTip second = screen.get().findViewById(R.id.customtipview_two);
        LocalServer.await(() -> second.getTxtValue().getText().toString().startsWith("$") && !"$0.00".equals(second.getTxtValue().getText().toString()));
        return screen;
    }

    @Test
    public void tipOfferExpiresAfterTwoDays() {
        // Two days old: home must start no tip screen and show the expiry message instead.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tipPush(LocalDateTime.now().minusDays(2))).setup().get();
        assertNull(nextStartedOf(home, PaymentTipsActivity.class));
        String expiry = home.getString(R.string.auto_pay_expiry);
        // The expiry string is a format whose fixed part ends at its first %, so messages are
        // matched on the text before it.
        String prefix = expiry.substring(0, expiry.indexOf('%'));
        boolean shown = false;
        // Checks every shown dialog, since the expiry message need not be the latest one.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            shown |= dialog.isShowing() && message != null && message.getText().toString().startsWith(prefix);
        }
        assertTrue(shown);
    }

    /** The AUTO_PAY_SUCCESS push for the visit, sent at that time with the tip offered, delivered and tapped: the screen it opens. */
    private Intent tipPush(LocalDateTime sent) {
        // The yyyy-M-d'T'HH:mm:ss pattern writes month and day without leading zeros and hours,
        // minutes and seconds with two digits.
        return PushMessagesTest.tap(PushMessagesTest.deliver("{messageType:" + AppConstants.AUTO_PAY_SUCCESS + ",messageText:'Paid',appointmentGroupId:'"
                + groupId + "',centerId:'ctr-101',invoiceId:'" + invoiceId + "',notificationTime:'"
                + sent.format(DateTimeFormatter.ofPattern("yyyy-M-d'T'HH:mm:ss")) + "',showTip:true}"));
    }

    /**
     * Drains home's queue of started activities until it finds one for the wanted class, or
     * returns null when the queue runs out; intents it passes over are used up.
     */
    private static Intent nextStartedOf(HomeActivity home, Class<?> wanted) {
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && wanted.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private JsonObject invoice() {
        // Reads the invoice through the server's REST API, outside the app, so the checks see what
        // the server recorded.
        return server.call("GET", "api/v1/invoices/" + invoiceId, null).getAsJsonObject("invoice");
    }
}
