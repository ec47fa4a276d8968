/*
 * Checks a password reset against a StubServer that is started before the test and stopped after
 * it. It types an e-mail on the login screen and taps forgot password. It then waits for three
 * things: the reset form, a code recorded by the server for that e-mail, and no progress overlay.
 * A wrong code must show the incorrect-code message. The real code with a new password brings up
 * an alert; confirming it leads to HomeActivity. Direct API logins then show the old password
 * refused and the new one accepted.
 */
package com.cytevik.customer.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A forgotten password is reset with the code sent to the guest, and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTestBase {

    /**
     * The final assertions expect this guest to have had the password "Sam@5678" before the reset.
     */
    private static final String EMAIL = "sam@havensalon.example";

    private StubServer server;

    @Before
    public void startServer() {
        server = LocalApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneSetsAPasswordThatLogsIn() {
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        ((EditText) login.findViewById(R.id.signin_emailid)).setText(EMAIL);
        login.findViewById(R.id.login_forgot_passwd_txt).performClick();
        // All three conditions together stop the test from typing into the form while the request
        // that sends the code is still running.
        LocalApp.await(() -> login.findViewById(R.id.forgotpwd_btn_proceed) != null && server.lastOtpFor(EMAIL) != null && !SignUpTest.loading());
        String code = server.lastOtpFor(EMAIL);
        EditText codeField = login.findViewById(R.id.forgotpwd_verification_code);
        ((EditText) login.findViewById(R.id.forgotpwd_new_password)).setText("Sam@Reset99");

        // Picks a wrong code that can never equal the real one. If the server issued "000000", the
        // test sends "111111"; otherwise it sends "000000".
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.forgotpwd_btn_proceed).performClick();
        String refused = login.getString(R.string.incorrect_verification_code);
        LocalApp.await(() -> LocalApp.showsText(login, refused));

        // Reuses the same field; the new password typed earlier is still in place for this second
        // submit.
        codeField.setText(code);
        login.findViewById(R.id.forgotpwd_btn_proceed).performClick();
        // The success alert must be confirmed with its positive button before the screen moves on.
        LocalApp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity home = LocalApp.follow(login);

        assertTrue(home instanceof HomeActivity);
        // toBlocking().first() waits for the RxJava login call. A response carrying an error means
        // the old password no longer works.
        assertNotNull(ApiClient.getInstance().login(SignedInApp.credentials(EMAIL, "Sam@5678")).toBlocking().first().getError());
        // A null error means the reset password logs in.
        assertEquals(null, ApiClient.getInstance().login(SignedInApp.credentials(EMAIL, "Sam@Reset99")).toBlocking().first().getError());
    }
}
