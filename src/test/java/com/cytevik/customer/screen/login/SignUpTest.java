/*
 * Runs a phone sign-up end to end against a SignedInApp that is created and started on
 * HomeActivity before the test and stopped after it. The flow is: the sign-up link, a phone
 * number, the code the server recorded for it, then the details form. On the form, openedPolicy
 * follows each policy link and comes back. The test fills in the form, ticks consent and submits.
 * It expects HomeActivity next and is_loggedin set. It then reads the guest back through the
 * server API, using the stored token and user id. The static loading() check is also used by the
 * other tests in this package.
 */
package com.cytevik.customer.screen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new guest signs up (phone number, its code, the details form) and is logged in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestBase {

    /**
     * The last assertion expects the server to store exactly this ten-digit string as the guest's
     * mobile number.
     */
    private static final String PHONE = "6465550123";

    private SignedInApp app;

    @Before
    public void startApp() {
        app = new SignedInApp();
        app.start(HomeActivity.class);
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void phoneCodeAndDetailsCreateTheAccountAndLogIn() {
        Activity login = Robolectric.buildActivity(SocialLoginActivity.class, new Intent().putExtra("login_from", "home")).setup().get();
        login.findViewById(R.id.signupText).performClick();
        SignedInApp.idle();
        ((EditText) login.findViewById(R.id.landing_account_name)).setText(PHONE);
        login.findViewById(R.id.landing_btn_start).performClick();
        // The code is sent as the code screen opens; the screen keeps its verification id once the answer is in.
        SignedInApp.await(() -> login.findViewById(R.id.login_otp_txt_top) != null && app.server.lastOtpFor(PHONE) != null && !loading());

        ((EditText) login.findViewById(R.id.login_otp_txt_top)).setText(app.server.lastOtpFor(PHONE));
        login.findViewById(R.id.login_otp_verify).performClick();
        // The details form appearing means the code was accepted.
        SignedInApp.await(() -> login.findViewById(R.id.signup_btn_start) != null);
        // The form's links open the organisation's terms and privacy policy
        assertEquals("https://havensalon.example/terms", openedPolicy(login, R.string.tnc_autopay_label));
        assertEquals("https://havensalon.example/privacy", openedPolicy(login, R.string.privecy_polocy));

        EditText firstName = login.findViewById(R.id.signup_account_first_name);
        // the first name read is the one in the labelled box that an empty first name marks
        assertSame(firstName, ((TextInputLayout) login.findViewById(R.id.signup_input_layout_account_name)).getEditText());
        LocalApp.reach(firstName).setText("Robin");
        ((EditText) login.findViewById(R.id.signup_account_name_last)).setText("Lee");
        ((EditText) login.findViewById(R.id.signup_account_email)).setText("robin@havensalon.example");
        LocalApp.reach((EditText) login.findViewById(R.id.signup_account_password)).setText("Robin@2024");
        login.findViewById(R.id.check_TC_PP).performClick();
        login.findViewById(R.id.signup_btn_start).performClick();
        // A one-element array lets the lambda keep the intent it found, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the intent must
        // be kept from the polling call rather than asked for a second time.
        SignedInApp.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(PrefsManager.getInstance().getBoolean("is_loggedin", false));
        app.token = PrefsManager.getInstance().getString("access_token", "");
        // Looks the guest up by the user id the app saved. This checks the account the app
        // actually logged into, not merely one with that e-mail.
        JsonObject guest = app.api("GET", "api/v1/guests/" + PrefsManager.getInstance().getString("user_id", ""), null)
                .getAsJsonObject().getAsJsonObject("guest");
        assertEquals("robin@havensalon.example", guest.get("email").getAsString());
        assertEquals(PHONE, guest.getAsJsonObject("mobilePhone").get("number").getAsString());
    }

    /** Taps the sign-up form's link of that name: the page its screen loads, once back on the form. */
    private static String openedPolicy(Activity login, int link) {
        TextView text = login.findViewById(R.id.cc_text);
        // Finds the link by its visible label. The text is cast to Spanned, so cc_text must hold
        // styled text with a ClickableSpan on the label's first character.
        int at = text.getText().toString().indexOf(login.getString(link));
        ((Spanned) text.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        SignedInApp.await(() -> login.findViewById(R.id.aboutus_webview) != null);
        // Read before going back, while the web view still exists.
        String url = shadowOf((WebView) login.findViewById(R.id.aboutus_webview)).getLastLoadedUrl();
        login.onBackPressed();
        // Waiting for the web view to be gone and the form to be back means the next call starts
        // from the form.
        SignedInApp.await(() -> login.findViewById(R.id.aboutus_webview) == null && login.findViewById(R.id.signup_btn_start) != null);
        return url;
    }

    /** Whether the screen shows its progress overlay (a call is under way). */
    public static boolean loading() {
        // Only the latest dialog is checked. If another dialog was shown after the progress
        // overlay, this returns false even while a call runs; with no dialog at all, instanceof
        // also gives false.
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown instanceof ProgressDialog && shown.isShowing();
    }
}
