package com.cytevik.customer.screen.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** From the home tile, a gift card is chosen, designed, previewed, paid by card and then issued to its recipient. */
@RunWith(RobolectricTestRunner.class)
public class BuyGiftCardTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        // Robolectric's stand-in spinner calls onItemSelected on every setSelection, even for the
        // item already selected; the occasion spinner selects its placeholder again from that
        // callback, which then never ends. A real spinner reports only a changed selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        app = new SignedInApp().signIn();
        app.server.setCardPaymentsApproved(true);
    }

    @After
    public void tearDown() {
        app.stop();
        System.clearProperty("robolectric.useRealSpinnerSelection");
        AppSession.getInstance().setSelectedGiftCards(new ArrayList<>());
        AppSession.getInstance().setGiftCardDetails(new ArrayList<>());
    }

    @Test
    public void paidGiftCardIsIssuedWithItsValue() {
        HomeActivity home = app.start(HomeActivity.class);
        LocalApp.tap(home.findViewById(R.id.homescreen_gc_ll));
        Intent giftCardIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(GiftCardActivity.class.getName(), giftCardIntent.getComponent().getClassName());
        GiftCardActivity giftCard = Robolectric.buildActivity(GiftCardActivity.class, giftCardIntent).setup().get();

        // Amount: the 200 "Premium" card.
        RecyclerView amounts = giftCard.findViewById(R.id.gc_amount_recyclerview);
        SignedInApp.await(() -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() > 0);
        SignedInApp.clickRow(amounts, "Premium", R.id.cv_amount_parent);

        // Design: an occasion (its first design is taken), the recipient and the preview.
        SignedInApp.await(() -> {
            Spinner shown = giftCard.findViewById(R.id.gc_spinner_occasions);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 1;
        });
        ((Spinner) giftCard.findViewById(R.id.gc_spinner_occasions)).setSelection(1);
        SignedInApp.idle();
        // only the custom amount's card offers an amount box
        RecyclerView chosen = giftCard.findViewById(R.id.rv_amount_selection);
        assertFalse(chosen.getChildAt(0).findViewById(R.id.custom_amount_text).isShown());
        // and the chosen card fits its value line
        assertTrue(chosen.getChildAt(0).findViewById(R.id.tv_gc_value_amount).getHeight() > 0);
        ((EditText) giftCard.findViewById(R.id.ed_gc_recipient_name)).setText("Jamie Friend");
        ((EditText) giftCard.findViewById(R.id.ed_gc_recipient_email)).setText("jamie@friends.example");
        LocalApp.tap(giftCard.findViewById(R.id.btn_gc_preview));

        // Preview: the server's total, then payment through the checkout's payment screen.
        SignedInApp.await(() -> {
            TextView total = giftCard.findViewById(R.id.tv_gc_total);
            return total != null && AppUtils.formatPrice(200.0).equals(total.getText().toString());
        });
        LocalApp.tap(giftCard.findViewById(R.id.btn_gc_proceed));
        Intent paymentIntent = shadowOf(giftCard).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), paymentIntent.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, paymentIntent).setup().get();
        RecyclerView cards = payment.findViewById(R.id.savedccRv);
        SignedInApp.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        LocalApp.tap(cards.getChildAt(0).findViewById(R.id.ccLytfull));
        LocalApp.tap(payment.findViewById(R.id.payButton));
        SignedInApp.await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

        // Confirmation: the issued card's code is shown, and the server lists it as the guest's
        // purchase, for the recipient, with its full value.
        shadowOf(giftCard).receiveResult(paymentIntent, Activity.RESULT_OK, null);
        SignedInApp.await(() -> giftCard.getSupportFragmentManager().findFragmentById(R.id.gc_container) instanceof GiftCardConfirmationFragment
                && SignedInApp.texts(giftCard.findViewById(R.id.ll_confirm_mail)).stream().anyMatch(t -> t.contains("jamie@friends.example")));
        JsonArray bought = app.api("GET", "api/v1/giftcards?type=2", null).getAsJsonObject().getAsJsonArray("giftCards");
        assertEquals(1, bought.size());
        JsonObject card = bought.get(0).getAsJsonObject();
        assertEquals("jamie@friends.example", card.get("recipientEmail").getAsString());
        assertEquals(200.0, card.get("balance").getAsDouble(), 0.001);
        assertTrue(SignedInApp.texts(giftCard.findViewById(R.id.rv_gc_confirm))
                .contains(giftCard.getString(R.string.gift_card_code, card.get("code").getAsString())));
    }

    @Test
    public void theNewestCardStaysFirstAfterAddingAnother() {
        // Premium, then, through "add another", a Classic; then "add another" again and back
        GiftCardActivity giftCard = premiumThenClassic();
        giftCard.onBackPressed();
        SignedInApp.idle();

        // the chosen cards still lead with the newest, the Classic
        RecyclerView chosen = giftCard.findViewById(R.id.rv_amount_selection);
        SignedInApp.await(() -> chosen.getChildCount() > 0);
        assertTrue(SignedInApp.texts(chosen.getChildAt(0)).toString(), SignedInApp.texts(chosen.getChildAt(0)).contains("Classic"));
    }

    /** Opens gift cards from home: a Premium card for Jamie, then, through "add another", a Classic for Robin, and "add another" again. */
    private GiftCardActivity premiumThenClassic() {
        HomeActivity home = app.start(HomeActivity.class);
        LocalApp.tap(home.findViewById(R.id.homescreen_gc_ll));
        GiftCardActivity giftCard = Robolectric.buildActivity(GiftCardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pickAmount(giftCard, "Premium");
        addAnother(giftCard, "Jamie Friend", "jamie@friends.example");
        pickAmount(giftCard, "Classic");
        addAnother(giftCard, "Robin Friend", "robin@friends.example");
        return giftCard;
    }

    private static void pickAmount(GiftCardActivity giftCard, String name) {
        SignedInApp.await(() -> {
            RecyclerView amounts = giftCard.findViewById(R.id.gc_amount_recyclerview);
            return amounts != null && amounts.isShown() && amounts.getAdapter() != null && amounts.getAdapter().getItemCount() > 0;
        });
        SignedInApp.clickRow(giftCard.findViewById(R.id.gc_amount_recyclerview), name, R.id.cv_amount_parent);
    }

    /** Designs the card on the selection screen (first occasion, its first design) and taps "add another". */
    private static void addAnother(GiftCardActivity giftCard, String name, String email) {
        SignedInApp.await(() -> {
            Spinner shown = giftCard.findViewById(R.id.gc_spinner_occasions);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 1;
        });
        ((Spinner) giftCard.findViewById(R.id.gc_spinner_occasions)).setSelection(1);
        SignedInApp.idle();
        ((EditText) giftCard.findViewById(R.id.ed_gc_recipient_name)).setText(name);
        ((EditText) giftCard.findViewById(R.id.ed_gc_recipient_email)).setText(email);
        LocalApp.tap(giftCard.findViewById(R.id.tv_add_another_gc));
        SignedInApp.await(() -> giftCard.getSupportFragmentManager().findFragmentById(R.id.gc_container) instanceof GiftCardAmountFragment);
    }

    @Test
    public void afterADeletionTheHighlightedCardIsTheOneTheFormShows() {
        // Premium for Jamie, a Classic for Robin, then the 100 one
        GiftCardActivity giftCard = premiumThenClassic();
        pickAmount(giftCard, AppUtils.formatPrice(100.0));

        // the newest card, first, is deleted
        RecyclerView chosen = giftCard.findViewById(R.id.rv_amount_selection);
        SignedInApp.await(() -> chosen.getAdapter() != null && chosen.getAdapter().getItemCount() == 3 && chosen.getChildCount() > 0);
        LocalApp.tap(chosen.getChildAt(0).findViewById(R.id.iv_gc_delete));
        LocalApp.tap(LocalApp.dialog(androidx.appcompat.app.AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));

        // the form shows the Premium card's recipient, and the Premium card is the highlighted one
        assertEquals("Jamie Friend", ((EditText) giftCard.findViewById(R.id.ed_gc_recipient_name)).getText().toString());
        List<String> highlighted = new ArrayList<>();
        for (int i = 0; i < chosen.getChildCount(); i++) {
            if (chosen.getChildAt(i).findViewById(R.id.fl_amount_parent).isSelected()) {
                highlighted.addAll(SignedInApp.texts(chosen.getChildAt(i)));
            }
        }
        assertTrue(highlighted.toString(), highlighted.contains("Premium"));
    }
}
