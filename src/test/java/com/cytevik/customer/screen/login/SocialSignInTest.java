package com.cytevik.customer.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Signing in with Google or Facebook links that account to the guest with that e-mail and logs in, or signs a new e-mail up; or claims it, or sets the password of the account named among several. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest extends AppTestBase {

    private SignedInApp app;

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void googleAccountOfAnExistingGuestIsLinkedAndLogsIn() throws JSONException {
        app = new SignedInApp(seed -> seed.getAsJsonObject("organization").addProperty("enableSocialLogin", true));
        signInWithGoogle();
        assertEquals(2, PrefsManager.getInstance().getInt("login_type", -1));
    }

    /** A centre's walk-in guest (no user name yet) signing in with Google claims the account. */
    @Test
    public void googleSignInOfAWalkInGuestClaimsTheAccount() throws JSONException {
        app = new SignedInApp(seed -> {
            seed.getAsJsonObject("organization").addProperty("enableSocialLogin", true);
            JsonObject walkIn = seed.getAsJsonArray("guests").get(0).getAsJsonObject();
            walkIn.remove("userName");
            walkIn.remove("password");
        });
        signInWithGoogle();
        app.token = PrefsManager.getInstance().getString("access_token", "");
        assertEquals("guest@havensalon.example", app.api("GET", "api/v1/guests/gst-9001", null).getAsJsonObject().getAsJsonObject("guest").get("userName").getAsString());
    }

    /**
     * Facebook's sign-in (through its SDK's stand-in) with an e-mail no guest has opens the sign-up form; once
     * completed, the new guest is logged in with that Facebook account. A plain sign-up without a code is still refused.
     */
    @Test
    public void facebookAccountWithANewEmailSignsUpAndLogsIn() throws JSONException {
        // an organisation whose guests are told apart by e-mail (the seed's by mobile number)
        app = new SignedInApp(seed -> {
            seed.getAsJsonObject("organization").addProperty("enableSocialLogin", true);
            seed.getAsJsonObject("organization").addProperty("guestUniqueness", 0);
        });
        app.start(HomeActivity.class);
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        assertTrue(login.findViewById(R.id.fb_custom_button).isShown());
        LoginManager.getInstance().setAccount(new JSONObject("{\"id\":\"fb-7702\",\"name\":\"Robin Lee\",\"first_name\":\"Robin\","
                + "\"last_name\":\"Lee\",\"email\":\"robin.lee@havensalon.example\"}"));
        try {
            login.findViewById(R.id.fb_custom_button).performClick();
            // the form shows the Facebook account's e-mail once the server has checked it
            SignedInApp.await(() -> login.findViewById(R.id.signup_btn_start) != null
                    && "robin.lee@havensalon.example".equals(((EditText) login.findViewById(R.id.signup_account_email)).getText().toString()));
            ((EditText) login.findViewById(R.id.signup_account_phonenumber)).setText("6465550177");
            login.findViewById(R.id.check_TC_PP).performClick();
            login.findViewById(R.id.signup_btn_start).performClick();
            Intent[] next = new Intent[1];
            SignedInApp.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

            assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(1, PrefsManager.getInstance().getInt("login_type", -1));
            app.token = PrefsManager.getInstance().getString("access_token", "");
            JsonObject guest = app.api("GET", "api/v1/guests/" + PrefsManager.getInstance().getString("user_id", ""), null)
                    .getAsJsonObject().getAsJsonObject("guest");
            assertEquals(Arrays.asList("robin.lee@havensalon.example", "Robin", "Lee"),
                    Arrays.asList(guest.get("email").getAsString(), guest.get("firstName").getAsString(), guest.get("lastName").getAsString()));
        } finally {
            LoginManager.getInstance().setAccount(null);
        }
        JsonObject plain = app.api("POST", "api/v1/guests/register", JsonParser.parseString("{\"EMAIL\":\"kim@havensalon.example\","
                + "\"FIRST_NAME\":\"Kim\",\"LAST_NAME\":\"Lee\",\"PHONE\":\"6465550178\",\"PASSWORD\":\"Kim@24680\",\"VERIFICATION_ID\":\"\","
                + "\"OTP\":\"\",\"KEY_LOGIN_TYPE\":\"0\",\"KEY_SOCIAL_LOGIN_USERID\":\"\",\"KEY_SOCIAL_LOGIN_USERTOKEN\":\"\"}")).getAsJsonObject();
        assertFalse(plain.get("success").getAsBoolean());
    }

    /** The log-in form with the e-mail of the one account a centre made (no user name yet): its password is set, then it logs in. */
    @Test
    public void walkInGuestSetsAPasswordFromTheLogInFormAndLogsIn() {
        app = new SignedInApp(seed -> {
            JsonObject walkIn = seed.getAsJsonArray("guests").get(0).getAsJsonObject();
            walkIn.remove("userName");
            walkIn.remove("password");
        });
        resetPasswordOfOneOfTheAccounts("guest@havensalon.example", "guest@havensalon.example", "Alex@2468");
        assertEquals("gst-9001", PrefsManager.getInstance().getString("user_id", ""));
    }

    /** Two accounts share the e-mail given on the log-in form: the guest names one, sets its password and logs in to it. */
    @Test
    public void oneOfSeveralAccountsOfAnEmailIsNamedAndLogsIn() {
        app = new SignedInApp();
        resetPasswordOfOneOfTheAccounts("lee.family@havensalon.example", "casey.lee", "Casey@8642");
        assertEquals("gst-9004", PrefsManager.getInstance().getString("user_id", ""));
    }

    /** From the log-in form to the several-accounts screen, the code sent for the account named there, its new password and the home. */
    private void resetPasswordOfOneOfTheAccounts(String email, String userName, String newPassword) {
        app.start(HomeActivity.class);
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        ((EditText) login.findViewById(R.id.signin_emailid)).setText(email);
        ((EditText) login.findViewById(R.id.signin_account_password)).setText("Forgot@0000");
        login.findViewById(R.id.login_btn).performClick();
        SignedInApp.await(() -> login.findViewById(R.id.multiple_accounts_btn_proceed) != null && !SignUpTest.loading());

        ((EditText) login.findViewById(R.id.multiple_accounts_user_name)).setText(userName);
        login.findViewById(R.id.multiple_accounts_btn_proceed).performClick();
        SignedInApp.await(() -> login.findViewById(R.id.forgotpwd_btn_proceed) != null && app.server.lastOtpFor(email) != null && !SignUpTest.loading());
        ((EditText) login.findViewById(R.id.forgotpwd_verification_code)).setText(app.server.lastOtpFor(email));
        ((EditText) login.findViewById(R.id.forgotpwd_new_password)).setText(newPassword);
        login.findViewById(R.id.forgotpwd_btn_proceed).performClick();
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        SignedInApp.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(PrefsManager.getInstance().getBoolean("is_loggedin", false));
    }

    /** Google's sign-in of the seed guest's e-mail from the login screen, up to the home it opens. */
    private void signInWithGoogle() throws JSONException {
        app.start(HomeActivity.class);
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        assertTrue(login.findViewById(R.id.g_custom_button).isShown());

        login.findViewById(R.id.g_custom_button).performClick();
        SignedInApp.idle();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", google(
                "{\"id\":\"g-118822\",\"tokenId\":\"g-token-1\",\"email\":\"guest@havensalon.example\",\"givenName\":\"Alex\","
                        + "\"familyName\":\"Morgan\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                        + "\"obfuscatedIdentifier\":\"alex\",\"grantedScopes\":[\"email\",\"profile\"]}")));
        Intent[] next = new Intent[1];
        SignedInApp.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("gst-9001", PrefsManager.getInstance().getString("user_id", ""));
        assertTrue(PrefsManager.getInstance().getBoolean("is_loggedin", false));
    }

    /** The account Google's sign-in screen hands back, from its stored (JSON) form. */
    private static GoogleSignInAccount google(String json) throws JSONException {
        return GoogleSignInAccount.zaa(json);
    }
}
