/*
 * Runs the workshop schedule against the stub server. setUp edits the seed, signs in and stores a
 * saved centre before any activity opens. Each test opens the schedule through open(), drives it
 * with SignedInApp's row, wait and dialog helpers, and then checks the result on the server
 * through workshop(). Because the screens load asynchronously, every step that follows a load
 * first polls with SignedInApp.await.
 */
package com.cytevik.customer.fitnessmodule.ui.workshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionActivityV2;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeActivity;
import com.cytevik.customer.fitnessmodule.utils.BookingHelper;
import com.cytevik.customer.network.ApiClient;
import com.cytevik.customer.screen.checkout.CheckoutActivity;
import com.cytevik.customer.utils.AppConfig;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * With a saved centre, the workshop schedule lists its workshops and "Book now" registers the guest; without a pass
 * the place is paid now through the checkout of its invoice. A full workshop takes the guest on its waitlist, which
 * the row's cancel leaves. Tapping the schedule's title changes the saved centre through the centre picker, also from
 * one with no workshops.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWorkshopTest extends AppTestBase {

    private SignedInApp app;

    @Before
    public void setUp() {
        // Alex has no class pass: the card on file pays. Sam holds one.
        app = new SignedInApp(seed -> seed.getAsJsonArray("guestPackages").get(1).getAsJsonObject().addProperty("guestId", "gst-9002")).signIn();
        // The centre is stored as a JSON string under saved_center. Its id, ctr-102, is the same
        // centre that workshop() queries, so the server checks read the schedule the screen shows.
        PrefsManager.getInstance().putString("saved_center", "{\"id\":\"ctr-102\",\"name\":\"Uptown\"}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void bookWorkshopAndPayNow() {
        FitnessHomeActivity host = open();
        View list = host.findViewById(R.id.rv_schedule);
        // The schedule loads asynchronously, so the test polls until the row's title appears
        // before it taps the row.
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Intro to Meditation"));
        // Taps the header button inside the row titled Intro to Meditation, not the row itself.
        SignedInApp.clickRow(list, "Intro to Meditation", R.id.layout_header_button);

        // A registrationCount of 1 shows that the server recorded this guest's booking. Status 0
        // is the state a direct booking leaves; the waitlist test below expects 4 instead.
        SignedInApp.await(() -> workshop(602).get("registrationCount").getAsInt() == 1);
        assertEquals(0, workshop(602).getAsJsonObject("registration").get("status").getAsInt());
        // the pay-now question follows the server's answer (a progress dialog may still be the latest before it)
        SignedInApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm) != null);
        // Confirming the pay-now dialog starts the checkout. Robolectric records that start
        // instead of launching it, so getNextStartedActivity can read it.
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm));
        Intent checkout = shadowOf(host).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout intent carries the invoice id as an extra. The test fetches that invoice
        // from the server to check what the place costs.
        JsonObject invoice = app.api("GET", "api/v1/invoices/" + checkout.getStringExtra("invoice_id"), null).getAsJsonObject();
        // A delta of 0.001 compares the double price of 30.0 without depending on exact
        // floating-point equality.
        assertEquals(30.0, invoice.getAsJsonObject("invoice").getAsJsonObject("price").get("final").getAsDouble(), 0.001);
    }

    @Test
    public void fullWorkshopWaitlistsThenCancels() {
        // Keeps Alex's token so the test can switch back to it after booking as the second guest.
        String alex = app.token;
        // Logs the second guest in through the API and stores the returned accessToken in
        // app.token. The following app.api call therefore books as that guest.
        app.token = app.api("POST", "api/v1/auth/login", JsonParser.parseString("{\"clientId\":\"" + AppConfig.CLIENT_ID
                + "\",\"username\":\"sam@havensalon.example\",\"password\":\"Sam@5678\"}")).getAsJsonObject().get("accessToken").getAsString();
        // This booking by the other guest is made before the screen opens, so the schedule's first
        // load already shows the full state.
        app.api("POST", "api/v1/workshops/602/book", null);
        // Restores Alex's token before the UI opens, so the later server checks run as the guest
        // who joins the waitlist.
        app.token = alex;

        FitnessHomeActivity host = open();
        View list = host.findViewById(R.id.rv_schedule);
        // Waiting for the add-to-waitlist label, not just the title, shows that the full state
        // reached the row.
        SignedInApp.await(() -> SignedInApp.texts(list).contains(host.getString(R.string.add_to_waitlist)));
        SignedInApp.clickRow(list, "Intro to Meditation", R.id.layout_header_button);
        SignedInApp.await(() -> !workshop(602).get("registration").isJsonNull());
        // Joining a waitlist leaves status 4, distinct from the 0 left by the direct booking in
        // bookWorkshopAndPayNow.
        assertEquals(4, workshop(602).getAsJsonObject("registration").get("status").getAsInt());

        SignedInApp.await(() -> SignedInApp.texts(list).contains(host.getString(R.string.waitlisted)));
        // The dialog still showing after joining is closed first, so the dialog that
        // getLatestDialog returns after the cancel tap is the cancel confirmation.
        ShadowDialog.getLatestDialog().dismiss();
        SignedInApp.clickRow(list, "Intro to Meditation", R.id.txt_cancel_button);
        LocalApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_popup_confirm));
        // Leaving the waitlist clears the registration to JSON null, which the poll waits for.
        SignedInApp.await(() -> workshop(602).get("registration").isJsonNull());
    }

    @Test
    public void titleChangesTheSavedCentre() {
        // Loads the guest with a blocking getGuestDetails call for the stored user_id and puts it
        // in AppSession, so the session holds a guest before the activity starts.
        AppSession.getInstance().setGuest(ApiClient.getInstance().getGuestDetails(PrefsManager.getInstance().getString("user_id", "")).toBlocking().first().getGuest());
        // Overrides the centre saved in setUp with ctr-103, which the following comment says has
        // no workshops.
        PrefsManager.getInstance().putString("saved_center", "{\"id\":\"ctr-103\",\"name\":\"Haven Hoboken\"}");
        FitnessHomeActivity host = open();
        View list = host.findViewById(R.id.rv_schedule);
        // Hoboken has no workshops: the empty answer hides the filter sheet
        SignedInApp.await(() -> BottomSheetBehavior.from(host.findViewById(R.id.bottomsheet_classes_filter)).getState() == BottomSheetBehavior.STATE_HIDDEN);
        // the title with its image opens the centre picker
        assertEquals(View.VISIBLE, host.findViewById(R.id.toolbar_title_image).getVisibility());
        LocalApp.tap(host.findViewById(R.id.toolbar_ll));
        // follow returns the activity that the host started, here the centre picker.
        CenterSelectionActivityV2 picker = (CenterSelectionActivityV2) LocalApp.follow(host);
        View centres = picker.findViewById(R.id.center_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(centres).contains("Haven Brooklyn"));
        SignedInApp.clickRow(centres, "Haven Brooklyn", R.id.item_centerpicker_lyt);

        // Delivers the picker's result code and intent back to the host, as the system would after
        // the picker finishes. Without this step the host never learns of the new centre.
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Intro to Meditation"));
        assertEquals("Haven Brooklyn", SignedInApp.texts(host.findViewById(R.id.toolbar_title)).get(0));
        // Picking Haven Brooklyn stores id ctr-102, the centre whose workshops the other tests
        // use. That is why Intro to Meditation reappears.
        assertEquals("ctr-102", BookingHelper.INSTANCE.getSavedCenter().getId());
    }

    /** A searched term heads the results as the guest typed it, a percent sign too. */
    @Test
    public void searchedTermHeadsTheResults() {
        FitnessHomeActivity host = open();
        View list = host.findViewById(R.id.rv_schedule);
        SignedInApp.await(() -> SignedInApp.texts(list).contains("Intro to Meditation"));
        // The search button has to be tapped before the query is set on the search field.
        LocalApp.tap(host.findViewById(R.id.btnSearch));
        ((SearchView) host.findViewById(R.id.editSearch)).setQuery("50%", true);
        // setQuery with submit true triggers the search; idle then lets the main looper run the
        // resulting work before the header is read.
        SignedInApp.idle();

        // The expected header formats the string resource with "50%" as an argument, so the
        // percent sign stays literal instead of being read as a format specifier.
        assertEquals(host.getString(R.string.search_result, "50%"), SignedInApp.texts(host.findViewById(R.id.txtSearchResult)).get(0));
    }

    private static FitnessHomeActivity open() {
        // The extra's key is used exactly as written here, and its value, workshop_fragment, asks
        // the activity to open on the workshop schedule.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FitnessHomeActivity.class).putExtra("is_from fitness", "workshop_fragment");
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first load has been started when it is returned.
        return Robolectric.buildActivity(FitnessHomeActivity.class, intent).setup().get();
    }

    private JsonObject workshop(int id) {
        // Fetches the ctr-102 workshop list afresh on every call, so each await poll sees the
        // server's current state.
        for (com.google.gson.JsonElement w : app.api("GET", "api/v1/workshops?centerId=ctr-102", null).getAsJsonObject().getAsJsonArray("workshops")) {
            if (w.getAsJsonObject().get("id").getAsInt() == id) {
                return w.getAsJsonObject();
            }
        }
        // An unknown id fails with an AssertionError instead of returning null.
        throw new AssertionError("no workshop " + id);
    }
}
