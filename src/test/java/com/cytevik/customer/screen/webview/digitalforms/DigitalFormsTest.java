package com.cytevik.customer.screen.webview.digitalforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.AppointmentBooking;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.appointmentbooked.UpcomingAppointmentFragment;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.myhavensalon.R;
import com.cytevik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The guest opens the forms of an upcoming visit (intake and consent) from its row and submits each from their list. Robolectric's WebView
 * runs no script: the test does what the form page's script does (posts the answers with the set-up
 * the app hands it, then tells the app through its Android bridge).
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalFormsTest extends AppTestBase {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        startWorkManager();
        server = DaytimeServer.start();
        DaytimeServer.signIn("sam@havensalon.example", "Sam@5678");
        AppointmentBooking.deviceAtCentre();
    }

    @After
    public void stopServer() throws Exception {
        AppointmentBooking.buildDefaults();
        server.stop();
    }

    @Test
    public void theVisitsTwoFormsFilledFromTheListShowCompleted() throws Exception {
        AppointmentBooking.book("svc-color", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showAllAppointments();
        RecyclerView list = upcomingList(home);
        String required = home.getString(R.string.form_submission_required_lable);
        DaytimeServer.await(() -> {
            SignedInApp.idle();
            return list.getChildCount() == 1 && SignedInApp.texts(list).contains(required);
        });

        // the row opens the list of the visit's forms (intake and consent); each is filled from it
        LocalApp.tap(list.getChildAt(0).findViewById(R.id.item_upcomingservice_form_full));
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        HtmlFormWebActivity forms = Robolectric.buildActivity(HtmlFormWebActivity.class, opened).setup().get();
        fill(forms, 0, "Guest intake");
        assertEquals(Activity.RESULT_OK, shadowOf(forms).getResultCode());
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, null);
        HtmlFormWebActivity again = reopened(forms);
        fill(again, 1, "Consent for");
        // the list screen opens again with both forms done; back from it, the visit's row shows them done
        reopened(again);

        String completed = home.getString(R.string.form_completed);
        DaytimeServer.await(() -> {
            SignedInApp.idle();
            return SignedInApp.texts(list).contains(completed);
        });
    }

    /** The list screen a submitted form's list screen opened as it closed, once it shows the two forms the server now has. */
    private static HtmlFormWebActivity reopened(HtmlFormWebActivity closed) {
        HtmlFormWebActivity forms = Robolectric.buildActivity(HtmlFormWebActivity.class,
                shadowOf(closed).getNextStartedActivityForResult().intent).setup().get();
        DaytimeServer.await(() -> {
            SignedInApp.idle();
            return forms.findViewById(R.id.digitalFormRv) != null && ((RecyclerView) forms.findViewById(R.id.digitalFormRv)).getChildCount() == 2;
        });
        return forms;
    }

    /** Opens the form of the list screen's row and submits it as the form page's script does. */
    private static void fill(HtmlFormWebActivity forms, int row, String title) throws Exception {
        DaytimeServer.await(() -> {
            SignedInApp.idle();
            return forms.findViewById(R.id.digitalFormRv) != null && ((RecyclerView) forms.findViewById(R.id.digitalFormRv)).getChildCount() == 2;
        });
        LocalApp.tap(((RecyclerView) forms.findViewById(R.id.digitalFormRv)).getChildAt(row).findViewById(R.id.form_full_rl));
        Intent opened = shadowOf(forms).getNextStartedActivityForResult().intent;
        submit(Robolectric.buildActivity(HtmlFormWebActivity.class, opened).setup().get(), title);
        shadowOf(forms).receiveResult(opened, Activity.RESULT_OK, null);
        assertTrue(forms.isFinishing());
    }

    /** Submits the form the screen shows (its title in the page) as the form page's script does; the screen closes with OK. */
    public static void submit(HtmlFormWebActivity form, String title) throws Exception {
        HtmlFormsWebView[] page = new HtmlFormsWebView[1];
        DaytimeServer.await(() -> (page[0] = (HtmlFormsWebView) form.getSupportFragmentManager().findFragmentByTag("fragment_html_webview")) != null
                && shadowOf(page[0].webViewHtmlForm).getLastLoadDataWithBaseURL() != null);
        WebView web = page[0].webViewHtmlForm;
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains(title));

        // The page has loaded: the app hands the form's script its set-up, which posts the answers.
        shadow.getWebViewClient().onPageFinished(web, "about:blank");
        String call = shadow.getLastLoadedUrl();
        JsonObject setup = JsonParser.parseString(new String(Base64.decode(call.substring(call.indexOf('"') + 1, call.lastIndexOf('"')), Base64.DEFAULT),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.add("appointmentId", setup.get("appointmentId"));
        body.add("ownerId", setup.get("OwnerId"));
        body.add("answers", JsonParser.parseString("{\"allergies\":\"none\",\"consent\":\"true\"}"));
        JsonObject answer = post(setup, body.toString());
        ((HtmlFormsWebView.JsInterface) shadow.getJavascriptInterface("Android"))
                .postMessage("{\"Type\":\"Submit\",\"Data\":{\"message\":\"" + answer.get("message").getAsString() + "\"}}");
        DaytimeServer.await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** The form script's request: the answers to {baseUrl}api/Forms/{formId}/Answers with the guest's token. */
    private static JsonObject post(JsonObject setup, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(setup.get("baseUrl").getAsString() + "api/Forms/"
                + setup.get("formId").getAsString() + "/Answers").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + setup.get("token").getAsString());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static RecyclerView upcomingList(HomeActivity home) {
        RecyclerView[] list = new RecyclerView[1];
        DaytimeServer.await(() -> {
            Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments");
            if (tabs != null) {
                for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                    if (f instanceof UpcomingAppointmentFragment && f.getView() != null) {
                        list[0] = f.getView().findViewById(R.id.upcoming_aapointment_recyclerview);
                    }
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

}
