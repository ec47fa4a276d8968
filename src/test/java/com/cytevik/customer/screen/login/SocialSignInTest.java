package com.cytevik.customer.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J11: signing in with Google links the Google account to the guest with that e-mail and logs in; J13: or claims it. */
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

    /** J13: a centre's walk-in guest (no user name yet) signing in with Google claims the account. */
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

    /** Google's sign-in of the seed guest's e-mail from the login screen, up to the home it opens. */
    private void signInWithGoogle() throws JSONException {
        app.start(HomeActivity.class);
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        // Facebook's app id is not set in this build, so only Google is offered.
        assertTrue(login.findViewById(R.id.g_custom_button).isShown());
        assertFalse(login.findViewById(R.id.fb_custom_button).isShown());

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
