package com.cytevik.customer.screen.account.membership;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.account.AccountHolderActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The guest's membership is listed with the credit a paid booking left, and its details show that balance. */
@RunWith(RobolectricTestRunner.class)
public class MembershipCreditsTest extends AppTestBase {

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
    public void creditSpentOnABookingShowsInTheMembershipBalance() {
        String invoiceId = app.book("ctr-101", "svc-swedish", SignedInApp.weekday(3) + "T11:00:00").get("invoiceId").getAsString();
        app.api("POST", "api/v1/invoices/" + invoiceId + "/memberships", JsonParser.parseString("{\"membershipId\":\"um-1\",\"amount\":20}"));

        HomeActivity home = app.start(HomeActivity.class);
        SignedInApp.await(() -> AppSession.getInstance().getGuestEmployee() != null && AppSession.getInstance().getGuestEmployee().getMemberships() != null);
        AccountHolderActivity account = (AccountHolderActivity) SignedInApp.accountRow(home, "Membership");
        SignedInApp.idle();
        List<String> row = SignedInApp.texts(account.findViewById(R.id.membership_recyclerview));
        assertTrue(row.toString(), row.containsAll(List.of("Massage Monthly", AppUtils.formatPrice(75.0))));

        SignedInApp.clickRow(account.findViewById(R.id.membership_recyclerview), "Massage Monthly", R.id.membership_lyt_full);
        SignedInApp.await(() -> {
            TextView name = account.findViewById(R.id.tv_membership_name);
            return name != null && "Massage Monthly".equals(name.getText().toString());
        });
        assertTrue(((TextView) account.findViewById(R.id.tv_membership_available_benefits_number)).getText().toString().contains("75"));
    }
}
