package com.cytevik.customer.screen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.DaytimeServer;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.addon.AddonSelectionActivity;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.review.ReviewPriceActivity;
import com.cytevik.customer.screen.therapist.TherapistSelectionActivity;
import com.cytevik.customer.screen.timeslot.TimeSlotActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/** The guest picks services, a centre (or its therapists) and a time, reviews the price and books: the server stores the booking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookServiceTest.ShadowGifInfoHandle.class)
public class BookServiceTest extends AppTestBase {

    private SignedInApp app;

    /** The server from the seed with the test's change, the centre chosen upfront, and the guest signed in. */
    private void signIn(Consumer<JsonObject> seedChange) {
        app = new SignedInApp(seed -> {
            seed.getAsJsonObject("catalogSettings").addProperty("enableCenterSelectionUpfront", true);
            seedChange.accept(seed);
        }).signIn();
        PrefsManager.getInstance().putString("upfront_selected_center_id", "ctr-101");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * With no centre chosen upfront, the cart's "Select center" asks for the location; "Not now" opens the centre
     * list, whose row opens the centre's sheet, and its "Find more slots" goes on to the times: the two services
     * in the cart are booked at that centre.
     */
    @Test
    public void bookingAtACentreFromTheCartIsStoredOnTheServer() {
        app = new SignedInApp().signIn();
        ServiceSelectionActivity services = inTheCart("Hair", "Haircut", "Swedish Massage");
        LocalApp.tap(services.findViewById(R.id.doneBtnTxt));

        Activity location = LocalApp.follow(services);
        LocalApp.tap(location.findViewById(R.id.tv_not_now));
        Activity centers = LocalApp.follow(location);
        SignedInApp.await(() -> SignedInApp.texts(centers.findViewById(R.id.center_recyclerview)).contains("Haven Downtown"));
        // the location question's own parts stay out of the list
        assertFalse(LocalApp.showsText(centers, centers.getString(R.string.not_now)));
        SignedInApp.clickRow(centers.findViewById(R.id.center_recyclerview), "Haven Downtown", R.id.item_centerpicker_lyt);
        // the sheet's link to the times, once laid out: "Find more slots" beside today's open times, "Find slots" when
        // today has none (both open the times)
        View[] link = new View[1];
        SignedInApp.await(() -> {
            Fragment details = ((AppCompatActivity) centers).getSupportFragmentManager().findFragmentByTag("center_bottom_Sheet_details");
            if (details == null || details.getView() == null) {
                return false;
            }
            for (int id : new int[]{R.id.tv_find_more_slots, R.id.center_find_slot_txt}) {
                link[0] = details.getView().findViewById(id);
                if (link[0].isShown() && link[0].getWidth() > 0) {
                    return true;
                }
            }
            return false;
        });
        View sheet = ((AppCompatActivity) centers).getSupportFragmentManager().findFragmentByTag("center_bottom_Sheet_details").getView();
        assertEquals("Haven Downtown", ((TextView) sheet.findViewById(R.id.center_service_name)).getText().toString());
        LocalApp.tap(link[0]);

        Activity times = LocalApp.follow(centers);
        SignedInApp.await(() -> firstSlot(times) != null);
        String slot = firstSlot(times);
        LocalDate day = LocalDate.parse(((TextView) times.findViewById(R.id.dateCaltv)).getText(), DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.ENGLISH));
        SignedInApp.clickRow(times.findViewById(R.id.timeslotRecyclerView), slot, R.id.txtTime);

        ReviewPriceActivity review = (ReviewPriceActivity) next();
        SignedInApp.await(() -> SignedInApp.texts(review.findViewById(R.id.container)).contains("Haircut"));
        // the second service is further down the review's list
        SignedInApp.row(review.findViewById(R.id.reviewprice_recyclerview), "Swedish Massage");
        LocalApp.tap(LocalApp.shown(review.findViewById(R.id.chk_consent_cc)));
        assertTrue(((CheckBox) review.findViewById(R.id.chk_consent_cc)).isChecked());
        LocalApp.tap(review.findViewById(R.id.book_btn));
        SignedInApp.await(() -> review.getSupportFragmentManager().findFragmentByTag("fragment_confirm") != null);
        // the confirmation shows the visit's day and time span
        String when = ((TextView) review.getSupportFragmentManager().findFragmentByTag("fragment_confirm").getView().findViewById(R.id.lyt_center_date)).getText().toString();
        assertTrue(when, when.contains(", " + slot + " - "));

        List<JsonObject> upcoming = app.upcoming();
        assertEquals(1, upcoming.size());
        JsonObject booked = upcoming.get(0);
        assertTrue(booked.get("isConfirmed").getAsBoolean());
        assertEquals("ctr-101", booked.getAsJsonObject("centerDetails").get("id").getAsString());
        assertEquals(day.atTime(LocalTime.parse(slot, DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH))).toString() + ":00", booked.get("startTime").getAsString());
        List<String> serviceIds = new ArrayList<>();
        for (JsonElement detail : booked.getAsJsonArray("appointmentDetails")) {
            serviceIds.add(detail.getAsJsonObject().getAsJsonObject("serviceDetails").get("id").getAsString());
        }
        assertEquals(Arrays.asList("svc-cut", "svc-swedish"), serviceIds);
    }

    /**
     * The guest taps one of today's times on the centre's sheet while the server is out of reach: the sheet tells the
     * guest that the time was not reserved.
     */
    @Test
    public void aTimeOnTheCentreSheetThatCannotBeReservedIsToldOf() {
        app = new SignedInApp(DaytimeServer::openAllDay).signIn();
        ServiceSelectionActivity services = inTheCart("Hair", "Haircut");
        LocalApp.tap(services.findViewById(R.id.doneBtnTxt));
        Activity location = LocalApp.follow(services);
        LocalApp.tap(location.findViewById(R.id.tv_not_now));
        Activity centers = LocalApp.follow(location);
        SignedInApp.await(() -> SignedInApp.texts(centers.findViewById(R.id.center_recyclerview)).contains("Haven Downtown"));
        SignedInApp.clickRow(centers.findViewById(R.id.center_recyclerview), "Haven Downtown", R.id.item_centerpicker_lyt);
        RecyclerView[] times = new RecyclerView[1];
        SignedInApp.await(() -> {
            Fragment details = ((AppCompatActivity) centers).getSupportFragmentManager().findFragmentByTag("center_bottom_Sheet_details");
            return details != null && details.getView() != null
                    && (times[0] = details.getView().findViewById(R.id.center_timeslot_rv)).getChildCount() > 0;
        });
        app.stop();

        int toasts = ShadowToast.shownToastCount();
        LocalApp.tap(times[0].getChildAt(0).findViewById(R.id.quickbook_rl_timeslot));
        SignedInApp.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** An organisation with one centre: the service screen shows that centre's bar with the cart, and its done button goes on to the therapists. */
    @Test
    public void aSingleCentreShowsItsBarWithTheCart() {
        signIn(seed -> {
            JsonArray centers = seed.getAsJsonArray("centers");
            while (centers.size() > 1) {
                centers.remove(1);
            }
        });
        ServiceSelectionActivity services = inTheCart("Massage", "Swedish Massage");
        assertEquals("Haven Downtown", ((TextView) LocalApp.reach(services.findViewById(R.id.single_center_name))).getText().toString());
        LocalApp.tap(services.findViewById(R.id.doneBtnTxt));
        Activity therapists = next();
        // the service's row reads its name (in this mode the therapist is chosen once for the visit)
        SignedInApp.await(() -> SignedInApp.texts(therapists.findViewById(R.id.therapist_recyclerview)).contains("Swedish Massage"));
    }

    /**
     * With a therapist chosen for each service, a service's variant chosen from its list and an add-on chosen on a
     * service's row: that row's therapists are those who perform the service and its add-on, each row shows the one
     * chosen, and the review and the booking on the server hold each service with its therapist, the add-on with its.
     */
    @Test
    public void aTherapistChosenForEachServiceIsBooked() {
        signIn(seed -> {
            JsonArray sections = seed.getAsJsonObject("customSettings").getAsJsonArray("sections");
            for (String setting : new String[]{"enableMultipleTherapistSelection", "enablePreferredTherapistSelection"}) {
                JsonObject on = new JsonObject();
                on.addProperty("name", setting);
                on.addProperty("value", true);
                sections.add(on);
            }
            // Maya cuts and colours hair but gives no conditioning treatment
            seed.getAsJsonArray("therapists").get(0).getAsJsonObject().getAsJsonArray("services").remove(new JsonPrimitive("svc-treat"));
        });
        ServiceSelectionActivity services = inTheCart("Hair", "Haircut");
        RecyclerView hair = page(services, "Colour").getView().findViewById(R.id.recycler_view_service_category);
        SignedInApp.clickRow(hair, "Colour", R.id.item_service_cat_rl_head);
        // the row opens when the server's answer for Colour binds it again, in another holder while the old one fades
        // out: its variants are those of the row that shows them, looked up once they show
        RecyclerView[] variants = new RecyclerView[1];
        SignedInApp.await(() -> (variants[0] = SignedInApp.row(hair, "Colour").findViewById(R.id.service_cat_detail_rv)).getChildCount() == 2);
        assertTrue(SignedInApp.texts(SignedInApp.row(variants[0], "Colour - short hair")).contains("$110.00"));
        assertTrue(SignedInApp.texts(SignedInApp.row(variants[0], "Colour - long hair")).contains("$150.00"));
        SignedInApp.clickRow(variants[0], "Colour - short hair", R.id.varient_lty_full);
        SignedInApp.await(() -> "2".contentEquals(((TextView) services.findViewById(R.id.card_item_btn)).getText()));
        LocalApp.tap(services.findViewById(R.id.doneBtnTxt));
        Activity picker = next();
        RecyclerView rows = picker.findViewById(R.id.therapist_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(rows).contains("Haircut"));

        SignedInApp.clickRow(rows, "Haircut", R.id.tvAddAddon);
        // the screen opened here is taken off those started (the therapist lists' too), so that next() waits for the
        // review, which the times open once the server has reserved the slot
        Intent opened = shadowOf(picker).getNextStartedActivity();
        Activity addOns = Robolectric.buildActivity(AddonSelectionActivity.class, opened).setup().get();
        SignedInApp.await(() -> SignedInApp.texts(addOns.findViewById(R.id.addon_recyclerview)).contains("Deep Conditioning"));
        LocalApp.touch(SignedInApp.row(addOns.findViewById(R.id.addon_recyclerview), "Deep Conditioning"), "Deep Conditioning");
        LocalApp.tap(addOns.findViewById(R.id.addon_doneBtn));
        shadowOf(picker).receiveResult(opened, shadowOf(addOns).getResultCode(), shadowOf(addOns).getResultIntent());
        SignedInApp.await(() -> SignedInApp.texts(SignedInApp.row(rows, "Haircut")).contains("Deep Conditioning"));

        List<String> haircutTherapists = chooseTherapist(picker, "Haircut", "Priya S.");
        assertFalse(haircutTherapists.toString(), haircutTherapists.contains("Maya L."));
        chooseTherapist(picker, "Colour - short hair", "Maya L.");
        assertTrue(SignedInApp.texts(SignedInApp.row(rows, "Haircut")).contains("Priya S."));
        LocalApp.tap(picker.findViewById(R.id.therpist_service_book));

        Activity times = LocalApp.follow(picker);
        SignedInApp.await(() -> firstSlot(times) != null);
        SignedInApp.clickRow(times.findViewById(R.id.timeslotRecyclerView), firstSlot(times), R.id.txtTime);
        ReviewPriceActivity review = (ReviewPriceActivity) next();
        View reviewed = review.findViewById(R.id.reviewprice_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(review.findViewById(R.id.container)).contains("Haircut"));
        assertTrue(SignedInApp.texts(SignedInApp.row(reviewed, "Haircut")).contains(review.getString(R.string.by_therapist, "Priya S.")));
        assertTrue(SignedInApp.texts(SignedInApp.row(reviewed, "Colour - short hair")).contains(review.getString(R.string.by_therapist, "Maya L.")));
        LocalApp.tap(LocalApp.shown(review.findViewById(R.id.chk_consent_cc)));
        LocalApp.tap(review.findViewById(R.id.book_btn));
        SignedInApp.await(() -> review.getSupportFragmentManager().findFragmentByTag("fragment_confirm") != null);

        List<String> booked = new ArrayList<>();
        for (JsonElement detail : app.upcoming().get(0).getAsJsonArray("appointmentDetails")) {
            booked.add(detail.getAsJsonObject().getAsJsonObject("serviceDetails").get("id").getAsString() + " "
                    + detail.getAsJsonObject().getAsJsonObject("therapistDetails").get("id").getAsString());
        }
        assertEquals(Arrays.asList("svc-cut thr-3", "svc-treat thr-3", "svc-color-short thr-1"), booked);
    }

    /**
     * Taps the service's row on the therapist screen, picks the therapist on the list it opens, and comes back with
     * the choice; returns the names the list offered.
     */
    private static List<String> chooseTherapist(Activity picker, String service, String therapist) {
        RecyclerView rows = picker.findViewById(R.id.therapist_recyclerview);
        SignedInApp.await(() -> SignedInApp.texts(rows).contains(service));
        SignedInApp.clickRow(rows, service, R.id.therapist_rl);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(TherapistSelectionActivity.class, opened).setup().get();
        SignedInApp.await(() -> SignedInApp.texts(list.findViewById(R.id.therapist_name_recyclerview)).contains(therapist));
        List<String> offered = SignedInApp.texts(list.findViewById(R.id.therapist_name_recyclerview));
        LocalApp.touch(SignedInApp.row(list.findViewById(R.id.therapist_name_recyclerview), therapist), therapist);
        SignedInApp.await(list::isFinishing);
        shadowOf(picker).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        SignedInApp.await(() -> SignedInApp.texts(SignedInApp.row(rows, service)).contains(therapist));
        return offered;
    }

    /** From the app's start, the home's category, and each service, on its page of the pager, added to the cart. */
    private ServiceSelectionActivity inTheCart(String category, String... names) {
        HomeActivity home = app.start(HomeActivity.class);
        // the service pages load only for a guest whose details have come
        SignedInApp.await(() -> SignedInApp.texts(home.findViewById(R.id.recyclerview_services)).contains(category)
                && AppSession.getInstance().getCurrentGuest() != null);
        SignedInApp.clickRow(home.findViewById(R.id.recyclerview_services), category, R.id.item_homeservice_rl);
        ServiceSelectionActivity services = (ServiceSelectionActivity) next();
        for (int k = 0; k < names.length; k++) {
            String name = names[k];
            String count = String.valueOf(k + 1);
            SignedInApp.await(() -> page(services, name) != null);
            SignedInApp.clickRow(page(services, name).getView().findViewById(R.id.recycler_view_service_category), name, R.id.item_service_cat_head_check_rl);
            // the service goes into the cart once the server has answered its details
            SignedInApp.await(() -> count.contentEquals(((TextView) services.findViewById(R.id.card_item_btn)).getText()));
        }
        return services;
    }

    /** The first time the slot list shows, e.g. "10:15 AM". */
    private static String firstSlot(Activity times) {
        for (String text : SignedInApp.texts(times.findViewById(R.id.timeslotRecyclerView))) {
            if (text.matches("\\d{1,2}:\\d{2} [AP]M")) {
                return text;
            }
        }
        return null;
    }

    /**
     * The confirmation's check-mark GIF is decoded by the library's native code, which is built for
     * devices only: here the decoder opens nothing and shows a 1x1 picture with no further frames.
     */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class ShadowGifInfoHandle {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void __constructor__(android.content.res.AssetFileDescriptor gif) {
        }

        @Implementation
        protected int getWidth() {
            return 1;
        }

        @Implementation
        protected int getHeight() {
            return 1;
        }

        @Implementation
        protected long renderFrame(android.graphics.Bitmap frame) {
            return -1;
        }
    }

    /** The pager's page that shows the text; null until the server's services show there. */
    private static Fragment page(ServiceSelectionActivity services, String text) {
        Fragment pager = services.getSupportFragmentManager().findFragmentByTag("service_selection_fragment");
        if (pager == null || !pager.isAdded()) {
            return null;
        }
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof ServiceCatogoryListFragment && f.getView() != null && SignedInApp.texts(f.getView()).contains(text)) {
                return f;
            }
        }
        return null;
    }

    private static Activity next() {
        Intent[] next = new Intent[1];
        SignedInApp.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The guest drags the times' date strip on two weeks, where the screen also looks up the weeks after, and then
     * switches the phone to its dark theme: the times come back with their slots.
     */
    @Test
    public void theTimesRelaunchedAfterLookingWeeksAheadShowTheirSlots() {
        signIn(seed -> { });
        ServiceSelectionActivity services = inTheCart("Massage", "Swedish Massage");
        LocalApp.tap(services.findViewById(R.id.doneBtnTxt));
        Activity therapists = next();
        SignedInApp.await(() -> SignedInApp.texts(therapists.findViewById(R.id.therapist_recyclerview)).contains("Swedish Massage"));
        LocalApp.tap(therapists.findViewById(R.id.therpist_service_book));
        Intent[] opened = new Intent[1];
        SignedInApp.await(() -> (opened[0] = shadowOf(therapists).getNextStartedActivity()) != null);
        ActivityController<TimeSlotActivity> times = Robolectric.buildActivity(TimeSlotActivity.class, opened[0]).setup();
        SignedInApp.await(() -> firstSlot(times.get()) != null);
        TextView day = times.get().findViewById(R.id.dateCaltv);
        for (int week = 0; week < 2; week++) {
            String before = day.getText().toString();
            dragAWeekOn(times.get().findViewById(R.id.calendarView));
            SignedInApp.await(() -> !before.contentEquals(day.getText()) && !loading());
        }

        RuntimeEnvironment.setQualifiers("+night");
        // the screen comes back as the system relaunches it: created again and shown in the window
        times.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
        SignedInApp.await(() -> firstSlot(times.get()) != null);
    }

    /** A finger drags the date strip from its right edge to its left and holds there before lifting, so it settles on the next week. */
    private static void dragAWeekOn(View strip) {
        LocalApp.reach(strip);
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        float y = at[1] + strip.getHeight() / 2f;
        float right = at[0] + strip.getWidth() - 2;
        float left = at[0] + 2;
        long down = SystemClock.uptimeMillis();
        long time = down;
        fingerAt(strip, down, time, MotionEvent.ACTION_DOWN, right, y);
        for (float x = right - 20; x > left; x -= 20) {
            fingerAt(strip, down, time += 50, MotionEvent.ACTION_MOVE, x, y);
        }
        for (int hold = 0; hold < 3; hold++) {
            fingerAt(strip, down, time += 100, MotionEvent.ACTION_MOVE, left, y);
        }
        fingerAt(strip, down, time + 10, MotionEvent.ACTION_UP, left, y);
        SignedInApp.idle();
    }

    private static void fingerAt(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The loader a screen shows while the server answers. */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
