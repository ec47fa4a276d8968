/*
 * Checks e-mail and password login against a StubServer started and stopped around each test. The
 * first test expects no social sign-in button on screen. A wrong password must show the
 * incorrect-password message and leave is_loggedin unset. The right password must open
 * HomeActivity, finish the login screen and store a token with login_type 0. A second test checks
 * that characters deleted from both fields still count as input for the login button. A third
 * checks that no preference value equals the password. showsSignInButton finds social buttons by
 * walking the whole view tree.
 */
package com.cytevik.customer.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in with e-mail and password from the login screen the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends AppTestBase {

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
    public void wrongPasswordShowsErrorAndRightOneLogsIn() {
        Intent intent = new Intent().putExtra("login_from", "home");
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, intent).setup().get();
        // social login is off for the organisation: neither Facebook's nor Google's button is offered
        assertFalse(showsSignInButton(login.getWindow().getDecorView()));
        EditText email = login.findViewById(R.id.signin_emailid);
        EditText password = login.findViewById(R.id.signin_account_password);
        // the e-mail read is the one in the labelled box a guest types in
        assertSame(email, ((TextInputLayout) login.findViewById(R.id.signin_emailid_lable)).getEditText());

        email.setText("guest@havensalon.example");
        password.setText("Guest@0000");
        login.findViewById(R.id.login_btn).performClick();
        String error = login.getString(R.string.login_incorrect_password);
        LocalApp.await(() -> LocalApp.showsText(login, error));
        // Checked only once the error is on screen, so a refused attempt must leave the logged-in
        // flag unset.
        assertFalse(PrefsManager.getInstance().getBoolean("is_loggedin", false));

        password.setText("Guest@1234");
        login.findViewById(R.id.login_btn).performClick();
        Activity home = LocalApp.follow(login);

        assertTrue(home instanceof HomeActivity);
        assertTrue(login.isFinishing());
        assertTrue(PrefsManager.getInstance().getBoolean("is_loggedin", false));
        assertFalse(PrefsManager.getInstance().getString("access_token", "").isEmpty());
        // E-mail login is type 0; the Google and Facebook tests in this package expect 2 and 1.
        assertEquals(0, PrefsManager.getInstance().getInt("login_type", -1));
    }

    /** A slip deleted from either field leaves the button enabled while both fields hold text. */
    @Test
    public void deletingASlipKeepsLogInEnabled() {
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        EditText email = login.findViewById(R.id.signin_emailid);
        EditText password = login.findViewById(R.id.signin_account_password);
        // Each value gets one extra trailing character.
        email.setText("guest@havensalon.examplee");
        password.setText("Guest@12345");

        email.getText().delete(email.length() - 1, email.length());
        password.getText().delete(password.length() - 1, password.length());
        LocalApp.tap(login.findViewById(R.id.login_btn));

        assertTrue(LocalApp.follow(login) instanceof HomeActivity);
    }

    /** The password a guest logs in with is not kept in the app's preferences. */
    @Test
    public void loggingInKeepsNoPasswordInThePreferences() {
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        ((EditText) login.findViewById(R.id.signin_emailid)).setText("guest@havensalon.example");
        ((EditText) login.findViewById(R.id.signin_account_password)).setText("Guest@1234");
        LocalApp.tap(login.findViewById(R.id.login_btn));

        assertTrue(LocalApp.follow(login) instanceof HomeActivity);
        // getAll returns every stored entry, and containsValue matches only an entry whose whole
        // value equals the password string.
        assertFalse(PrefsManager.getInstance().getPreferences().getAll().containsValue("Guest@1234"));
    }

    /**
     * Walks the view tree depth-first. A view matched by type or id answers with its own isShown,
     * which is false if it or any ancestor is hidden, and its children are not searched.
     */
    private static boolean showsSignInButton(View view) {
        if (view instanceof LoginButton || view instanceof SignInButton || view.getId() == R.id.fb_custom_button || view.getId() == R.id.g_custom_button) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first shown match; a hidden match lets the search continue with the
                // next sibling.
                if (showsSignInButton(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
