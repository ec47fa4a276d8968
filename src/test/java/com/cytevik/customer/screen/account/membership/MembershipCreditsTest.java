/*
 * Tests the membership balance shown in the account. The first test spends 20 of membership um-1
 * on a booking's invoice and checks the list and the details. The second test turns the phone
 * while the details' balance call has answered but has not yet been shown. It then checks that the
 * details still show the balance and that no failure of that call was logged.
 */
package com.cytevik.customer.screen.account.membership;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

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
        // Books a Swedish massage at Downtown for 11:00 on the date that weekday(3) returns,
        // keeping the invoice's id.
        String invoiceId = app.book("ctr-101", "svc-swedish", SignedInApp.weekday(3) + "T11:00:00").get("invoiceId").getAsString();
        // Applies 20 from membership um-1 to that invoice. The second test, which spends nothing,
        // sees 95, so this balance drops to 95 − 20 = 75.
        app.api("POST", "api/v1/invoices/" + invoiceId + "/memberships", JsonParser.parseString("{\"membershipId\":\"um-1\",\"amount\":20}"));

        HomeActivity home = app.start(HomeActivity.class);
        // The test waits until the guest and its memberships are both loaded, because the
        // membership row lists them.
        SignedInApp.await(() -> AppSession.getInstance().getGuestEmployee() != null && AppSession.getInstance().getGuestEmployee().getMemberships() != null);
        AccountHolderActivity account = (AccountHolderActivity) SignedInApp.accountRow(home, "Membership");
        SignedInApp.idle();
        List<String> row = SignedInApp.texts(account.findViewById(R.id.membership_recyclerview));
        assertTrue(row.toString(), row.containsAll(List.of("Massage Monthly", AppUtils.formatPrice(75.0))));

        SignedInApp.clickRow(account.findViewById(R.id.membership_recyclerview), "Massage Monthly", R.id.membership_lyt_full);
        // The details fragment arrives asynchronously, and its name view is null until then.
        SignedInApp.await(() -> {
            TextView name = account.findViewById(R.id.tv_membership_name);
            return name != null && "Massage Monthly".equals(name.getText().toString());
        });
        assertTrue(((TextView) account.findViewById(R.id.tv_membership_available_benefits_number)).getText().toString().contains("75"));
    }

    @Test
    public void turningThePhoneWhileTheDetailsLoadReportsNoFailedBalanceCall() throws InterruptedException {
        HomeActivity home = app.start(HomeActivity.class);
        SignedInApp.await(() -> AppSession.getInstance().getGuestEmployee() != null && AppSession.getInstance().getGuestEmployee().getMemberships() != null);
        SignedInApp.clickDrawerRow(home, "Account");
        Activity profile = LocalApp.follow(home);
        SignedInApp.clickRow(profile.findViewById(R.id.profile_lyt), "Membership", 0);
        // The holder activity is built from the profile's recorded start through an
        // ActivityController, so the test can later apply a configuration change to it.
        ActivityController<AccountHolderActivity> account = Robolectric.buildActivity(AccountHolderActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        SignedInApp.idle();

        // the guest taps the membership; the details screen opens and asks for its balance ...
        LocalApp.reach(SignedInApp.row(account.get().findViewById(R.id.membership_recyclerview), "Massage Monthly").findViewById(R.id.membership_lyt_full)).performClick();
        // Runs main-looper tasks one at a time only until the details view exists, leaving later
        // tasks, such as showing the balance, unrun.
        while (account.get().findViewById(R.id.tv_membership_name) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // ... which has come back, but is not shown yet, when the phone is turned
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Copies the current configuration and makes it landscape at 640 × 360 dp.
        Configuration turned = new Configuration(account.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = 640;
        turned.screenHeightDp = 360;
        // The change is applied while the balance task is still queued.
        account.configurationChange(turned);

        SignedInApp.await(() -> {
            TextView name = account.get().findViewById(R.id.tv_membership_name);
            return name != null && "Massage Monthly".equals(name.getText().toString());
        });
        // No credit was spent in this test, so the balance is the full 95.
        assertTrue(((TextView) account.get().findViewById(R.id.tv_membership_available_benefits_number)).getText().toString().contains("95"));
        // Any ErrorReporter log entry that mentions the balance call fails the test and shows that
        // entry's message.
        for (ShadowLog.LogItem entry : ShadowLog.getLogsForTag("ErrorReporter")) {
            assertFalse(entry.msg, entry.msg.contains("Membership Balance Api"));
        }
    }
}
