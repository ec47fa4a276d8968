/*
 * Robolectric test of buying a membership to book a workshop against a seeded server with card
 * payments approved. From the workshop list, a confirm dialog starts `ClassMembershipActivity`.
 * There, Continue with nothing picked is refused, and then a membership is picked and its terms
 * are agreed to. `PaymentActivity` pays with the first saved card. Each activity result is fed
 * back by hand, payment to membership screen and then membership screen to fitness home, and the
 * server is checked for the membership and then the workshop registration.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A workshop that needs a membership sends the guest to the membership screen (Continue with nothing picked is
 * refused in a dialog); the guest picks the membership, agrees to its terms, pays its invoice with the saved card,
 * the membership becomes theirs and the workshop is booked.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipSelectionTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        // Signing in keeps the guest's details in the session (the payment screen reads the guest's cards with them).
        String userId = PrefsManager.getInstance().getString("user_id", "");
        // The guest is loaded through the API and stored in `AppSession`; `tearDown` clears the
        // guest employee in the same session.
        AppSession.getInstance().setGuest(ApiClient.getInstance().getGuestDetails(userId).toBlocking().first().getGuest());
    }

    @After
    public void tearDown() {
        AppSession.getInstance().setGuestEmployee(null);
        app.stop();
    }

    @Test
    public void buyMembershipWithTermsForWorkshop() {
        // The server approves card payments, so the pay step can finish with `RESULT_OK`.
        app.server.setCardPaymentsApproved(true);
        // The saved centre must be stored before the activity is built. Its id, ctr-101, is the
        // one the final workshops query uses.
        PrefsManager.getInstance().putString("saved_center", "{\"id\":\"ctr-101\",\"name\":\"Downtown\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessHomeActivity.class).putExtra("is_from fitness", "workshop_fragment");
        FitnessHomeActivity home = Robolectric.buildActivity(FitnessHomeActivity.class, intent).setup().get();
        View workshops = home.findViewById(R.id.rv_schedule);
        SignedInApp.await(() -> SignedInApp.texts(workshops).contains("Home Hair Care Workshop"));
        SignedInApp.clickRow(workshops, "Home Hair Care Workshop", R.id.layout_header_button);
        // a progress overlay can show before the class popup: wait for the popup itself
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm) != null);
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm));
        // The confirm button should have started the membership screen; its intent is reused both
        // to build that screen and later to return its result.
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassMembershipActivity.class.getName(), choose.getComponent().getClassName());

        ClassMembershipActivity host = Robolectric.buildActivity(ClassMembershipActivity.class, choose).setup().get();
        RecyclerView packs = host.findViewById(R.id.recyclerViewPackages);
        SignedInApp.await(() -> SignedInApp.texts(packs).contains("Ten Class Pass"));
        // The packages list shows class counts alongside names, for example "10 classes" for the
        // Ten Class Pass.
        assertTrue(SignedInApp.texts(packs).toString(), SignedInApp.texts(packs).contains("10 classes"));
        LocalApp.tap(host.findViewById(R.id.btnContinue));
        // Continue with nothing picked shows an error popup whose OK button closes it.
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_ok));

        SignedInApp.clickRow(host.findViewById(R.id.recyclerViewMemberships), "Fitness Unlimited", 0);
        LocalApp.tap(host.findViewById(R.id.btnContinue));
        // Confirming the membership opens a second popup whose confirm button reads the
        // terms-agree text.
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm));
        TextView agree = ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm);
        assertEquals(host.getString(R.string.tc_agree), agree.getText().toString());
        LocalApp.tap(agree);

        Intent[] pay = new Intent[1];
        // The intent is stored so the payment result can be returned against it.
        SignedInApp.await(() -> (pay[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(PaymentActivity.class.getName(), pay[0].getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay[0]).setup().get();
        RecyclerView cards = payment.findViewById(R.id.savedccRv);
        SignedInApp.await(() -> cards.getChildCount() > 0);
        // Picks the first saved card; the list is waited on until it has rows.
        LocalApp.tap(cards.getChildAt(0).findViewById(R.id.ccLytfull));
        LocalApp.tap(payment.findViewById(R.id.payButton));
        SignedInApp.await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

        // Results are not routed automatically, so the payment's `RESULT_OK` is delivered to the
        // membership screen, which then finishes with `RESULT_OK`.
        shadowOf(host).receiveResult(pay[0], Activity.RESULT_OK, null);
        SignedInApp.await(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(app.api("GET", "api/v1/guests/me/memberships", null).toString().contains("Fitness Unlimited"));

        // Returning `RESULT_OK` to the home with the membership intent lets it go on to book the
        // workshop, which then shows a registration object in the server's workshop list.
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, null);
        SignedInApp.await(() -> app.api("GET", "api/v1/workshops?centerId=ctr-101", null).toString().contains("\"registration\":{"));
    }
}
