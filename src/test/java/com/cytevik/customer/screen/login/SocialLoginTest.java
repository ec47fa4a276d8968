package com.cytevik.customer.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: log in with e-mail and password from the login screen the home screen opens. */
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
        EditText email = login.findViewById(R.id.signin_emailid);
        EditText password = login.findViewById(R.id.signin_account_password);

        email.setText("guest@havensalon.example");
        password.setText("Guest@0000");
        login.findViewById(R.id.login_btn).performClick();
        String error = login.getString(R.string.login_incorrect_password);
        LocalApp.await(() -> LocalApp.showsText(login, error));
        assertFalse(PrefsManager.getInstance().getBoolean("is_loggedin", false));

        password.setText("Guest@1234");
        login.findViewById(R.id.login_btn).performClick();
        Activity home = LocalApp.follow(login);

        assertTrue(home instanceof HomeActivity);
        assertTrue(login.isFinishing());
        assertTrue(PrefsManager.getInstance().getBoolean("is_loggedin", false));
        assertFalse(PrefsManager.getInstance().getString("access_token", "").isEmpty());
        assertEquals(0, PrefsManager.getInstance().getInt("login_type", -1));
    }
}
