/*
 * Tests the account page against the stub server's record of the guest. openAccount() starts home,
 * waits until the guest is loaded into AppSession, and then follows the drawer's Account row. Each
 * change made through the UI is then checked on the server through guest(), which reads guest
 * gst-9001.
 */
package com.cytevik.customer.screen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account page, opened from the home's drawer, shows the guest, saves a communication choice on the server, opens
 * the change of password from its row, and logs out to the start from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends AppTestBase {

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
    public void marketingEmailChoiceIsSavedThenLogoutClearsTheSession() {
        AccountHolderActivity account = openAccount();
        SignedInApp.idle();
        // idle lets the page bind the loaded guest before its name is read.
        assertEquals("Alex Morgan", ((TextView) account.findViewById(R.id.guestname)).getText().toString());

        Switch email = account.findViewById(R.id.switch_marketing_email);
        // The switch starts off, so turning it on is a real change.
        assertFalse(email.isChecked());
        email.setChecked(true);
        // The save menu item is visible once the switch has been changed; clicking it sends the
        // change.
        assertTrue(shadowOf(account).getOptionsMenu().findItem(R.id.action_save).isVisible());
        shadowOf(account).clickMenuItem(R.id.action_save);
        // The server stores these choices as the strings "1" and "0". The SMS flag staying "0"
        // shows that only the email choice changed.
        SignedInApp.await(() -> "1".equals(guest().get("receiveMarketingEMail").getAsString()));
        assertEquals("0", guest().get("receiveMarketingSMS").getAsString());

        SignedInApp.clickRow(account.findViewById(R.id.profile_lyt), "Change password", 0);
        // The change-password screen is another AccountHolderActivity, identified by the fragment
        // tag it holds.
        AccountHolderActivity password = (AccountHolderActivity) LocalApp.follow(account);
        assertNotNull(password.getSupportFragmentManager().findFragmentByTag("fragment_change_password"));

        // The queue app's rows are not on the salon app's page; its Log out row is.
        assertFalse(LocalApp.showsText(account, "Service history"));
        SignedInApp.clickRow(account.findViewById(R.id.profile_lyt), "Log out", 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.idle();
        // The flag is read with a default of true, so a false result means a false value was
        // actually stored.
        assertFalse(PrefsManager.getInstance().getBoolean("is_loggedin", true));
        assertEquals("", PrefsManager.getInstance().getString("access_token", ""));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by masking, because the intent can carry other flags besides
        // CLEAR_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void editingTheNameWhenTheGuestIsLoadedFromTheServerKeepsThePhone() {
        AccountHolderActivity account = openAccount();
        // as after the app's process was restarted: the session holds no guest
        AppSession.getInstance().setGuestEmployee(null);
        LocalApp.tap(account.findViewById(R.id.avatar_lyt));
        AccountHolderActivity edit = (AccountHolderActivity) LocalApp.follow(account);
        EditText firstName = edit.findViewById(R.id.et_profile_first_name);
        // The first name appears only once the edit screen has loaded the guest from the server.
        SignedInApp.await(() -> "Alex".equals(firstName.getText().toString()));

        firstName.setText("Alexis");
        LocalApp.tap(edit.findViewById(R.id.btn_profile_save));
        SignedInApp.await(() -> "Alexis".equals(guest().get("firstName").getAsString()));
        // The server's phone number stays the same after only the name was edited and saved.
        assertEquals("2125550199", guest().getAsJsonObject("mobilePhone").get("number").getAsString());
    }

    /** Opens the account page from the home's drawer once the guest has loaded. */
    private AccountHolderActivity openAccount() {
        HomeActivity home = app.start(HomeActivity.class);
        SignedInApp.await(() -> AppSession.getInstance().getGuestEmployee() != null);
        SignedInApp.clickDrawerRow(home, "Account");
        return (AccountHolderActivity) LocalApp.follow(home);
    }

    private JsonObject guest() {
        return app.api("GET", "api/v1/guests/gst-9001", null).getAsJsonObject().getAsJsonObject("guest");
    }
}
