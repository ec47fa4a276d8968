package com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalServer;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.fitnessmodule.model.workshop.WorkshopInfo;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.payment.PaymentActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J42: for a workshop, the guest picks the class pass, pays its invoice with the saved card, and the pass becomes theirs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h10000dp")
public class MembershipSelectionTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        app = new SignedInApp().signIn();
        // Signing in keeps the guest's details in the session (the payment screen reads the guest's cards with them).
        String userId = PrefsManager.getInstance().getString("user_id", "");
        AppSession.getInstance().setGuest(ApiClient.getInstance().getGuestDetails(userId).toBlocking().first().getGuest());
    }

    @After
    public void tearDown() {
        AppSession.getInstance().setGuestEmployee(null);
        app.stop();
    }

    @Test
    public void buyClassPassForWorkshop() {
        app.server.setCardPaymentsApproved(true);
        int passesBefore = classPasses();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassMembershipActivity.class).putExtra("workshop_info", workshop("Intro to Meditation"));
        ClassMembershipActivity host = Robolectric.buildActivity(ClassMembershipActivity.class, intent).setup().get();
        RecyclerView packs = host.findViewById(R.id.recyclerViewPackages);
        SignedInApp.await(() -> SignedInApp.texts(packs).contains("Ten Class Pass"));

        SignedInApp.clickRow(packs, "Ten Class Pass", 0);
        host.findViewById(R.id.btnContinue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm).performClick();

        Intent[] pay = new Intent[1];
        SignedInApp.await(() -> (pay[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(PaymentActivity.class.getName(), pay[0].getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay[0]).setup().get();
        RecyclerView cards = payment.findViewById(R.id.savedccRv);
        SignedInApp.await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        LocalServer.layOut(cards);
        cards.getChildAt(0).findViewById(R.id.ccLytfull).performClick();
        payment.findViewById(R.id.payButton).performClick();
        SignedInApp.await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

        shadowOf(host).receiveResult(pay[0], Activity.RESULT_OK, null);
        SignedInApp.await(host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(passesBefore + 1, classPasses());
    }

    private WorkshopInfo workshop(String name) {
        for (JsonElement w : app.api("GET", "api/v1/workshops", null).getAsJsonObject().getAsJsonArray("workshops")) {
            if (name.equals(w.getAsJsonObject().get("name").getAsString())) {
                return new Gson().fromJson(w, WorkshopInfo.class);
            }
        }
        throw new AssertionError("no workshop " + name);
    }

    /** How many "Ten Class Pass" packages the guest holds on the server. */
    private int classPasses() {
        String held = app.api("GET", "api/v1/guests/gst-9001/packages", null).toString();
        return held.split("Ten Class Pass", -1).length - 1;
    }
}
