/*
 * Drives the signed-in app from the home screen to the account's packages list, then into one
 * package's details, and checks what each screen shows. Each test gets a fresh signed-in app in
 * setUp and stops it in tearDown, so nothing carries from one test to the next. Every read of a
 * view follows a SignedInApp.await, because the lists fill in from calls that finish later.
 */
package com.cytevik.customer.screen.account.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.account.AccountHolderActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account's packages row lists the guest's packages; a package's details show its sessions left. */
@RunWith(RobolectricTestRunner.class)
public class PackagesTest extends AppTestBase {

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
    public void aPackagesDetailsShowTheSessionsLeftOfItsTotal() {
        HomeActivity home = app.start(HomeActivity.class);
        // Waits until the session holds the guest employee before opening the packages row, so the
        // account screen starts with it already set.
        SignedInApp.await(() -> AppSession.getInstance().getGuestEmployee() != null);
        AccountHolderActivity packages = (AccountHolderActivity) SignedInApp.accountRow(home, home.getString(R.string.package_lable));

        RecyclerView list = packages.findViewById(R.id.packages_recyclerview);
        // Two packages are expected; the texts are read only after the count matches, so the
        // assertion never sees a half-bound list.
        SignedInApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Bought 1 Oct 2026, valid for a year.
        assertTrue(SignedInApp.texts(list).toString(), SignedInApp.texts(list).contains("1 Oct, 2027"));
        SignedInApp.clickRow(list, "Five Haircuts", R.id.package_full_lyt);

        // Tapping the row brings in a details fragment that is found by tag, and the wait covers
        // its late commit.
        SignedInApp.await(() -> packages.getSupportFragmentManager().findFragmentByTag("fragment_package_details") != null);
        View details = packages.getSupportFragmentManager().findFragmentByTag("fragment_package_details").getView();
        RecyclerView services = details.findViewById(R.id.rv_package_benefits);
        SignedInApp.await(() -> services.getAdapter() != null && services.getAdapter().getItemCount() == 1);
        // The expected balance line is built from the same string resource with 3 and 5, so a
        // change in that resource's wording does not break the check; the service name follows it.
        assertEquals("[" + packages.getString(R.string.balance_services_text, "3", "5") + ", Haircut]", SignedInApp.texts(services).toString());
    }
}
