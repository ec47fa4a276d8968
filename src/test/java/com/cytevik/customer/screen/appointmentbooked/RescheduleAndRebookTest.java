package com.cytevik.customer.screen.appointmentbooked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.AppTestBase;
import com.cytevik.customer.LocalApp;
import com.cytevik.customer.SignedInApp;
import com.cytevik.customer.screen.home.HomeActivity;
import com.cytevik.customer.screen.review.ReviewPriceActivity;
import com.cytevik.customer.screen.service.BookServiceTest;
import com.cytevik.myhavensalon.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * From the booked-appointments tabs: an upcoming visit is moved to another time, and a past visit's
 * services are booked again. The seed's facial has one therapist at Downtown, so a booked hour is off offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookServiceTest.ShadowGifInfoHandle.class)
public class RescheduleAndRebookTest extends AppTestBase {

    private SignedInApp app;
    private HomeActivity home;
    /** The confirmation's day and time span, once a booking shows it. */
    private String confirmed;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void rescheduleMovesTheBookingToTheNewTime() {
        app = new SignedInApp().signIn();
        LocalDate oldDay = SignedInApp.weekday(3);
        String oldTime = oldDay + "T14:00:00";
        String groupId = app.book("ctr-101", "svc-facial", oldTime).get("reservationId").getAsString();
        assertFalse(app.openSlots("ctr-101", "svc-facial", oldDay).contains(oldTime));

        RecyclerView list = tab(app.start(HomeActivity.class), UpcomingAppointmentFragment.class, R.id.upcoming_aapointment_recyclerview);
        LocalApp.tap(list.getChildAt(0).findViewById(R.id.apt_more));
        // the row's sheet (a progress overlay that a load shows meanwhile is not it)
        View reschedule = LocalApp.dialog(BottomSheetDialog.class).findViewById(R.id.bottonsheet_reschedule_appt);
        assertEquals(View.VISIBLE, reschedule.getVisibility());
        LocalApp.tap(reschedule);
        String newTime = pickFirstSlotAndBook(next(), "Signature Facial");

        List<JsonObject> upcoming = app.upcoming();
        assertEquals(1, upcoming.size());
        assertEquals(groupId, upcoming.get(0).get("appointmentGroupId").getAsString());
        assertEquals(newTime, upcoming.get(0).get("startTime").getAsString());
        assertTrue(app.openSlots("ctr-101", "svc-facial", oldDay).contains(oldTime));
    }

    /**
     * A past Haircut with its optional add-on, Deep Conditioning, and Colour (short hair) visit is booked again: the
     * rebook goes straight to the therapists, and on to a booking of all three, whose confirmation spans them all.
     */
    @Test
    public void rebookBooksThePastServicesAgain() {
        app = new SignedInApp().signIn();
        Activity therapists = rebook("svc-cut,svc-treat,svc-color-short");
        SignedInApp.await(() -> SignedInApp.texts(therapists.findViewById(R.id.therapist_recyclerview)).contains("Haircut"));
        LocalApp.tap(therapists.findViewById(R.id.therpist_service_book));
        String time = pickFirstSlotAndBook(next(), "Haircut");

        List<JsonObject> upcoming = app.upcoming();
        assertEquals(1, upcoming.size());
        assertEquals(time, upcoming.get(0).get("startTime").getAsString());
        assertTrue(upcoming.get(0).get("isConfirmed").getAsBoolean());
        List<String> services = new ArrayList<>();
        for (JsonElement detail : upcoming.get(0).getAsJsonArray("appointmentDetails")) {
            services.add(detail.getAsJsonObject().getAsJsonObject("serviceDetails").get("id").getAsString());
        }
        // the rebook asks for each service's details at once and books them in the order the answers came
        Collections.sort(services);
        assertEquals(Arrays.asList("svc-color-short", "svc-cut", "svc-treat"), services);
        assertTrue(confirmed, confirmed.endsWith(" - " + endOf(upcoming.get(0))));
    }

    /** With the Haircut's add-on mandatory, the rebook first asks it; once answered it goes on to the therapists. */
    @Test
    public void rebookAsksAMandatoryAddOnFirst() {
        app = new SignedInApp(seed -> {
            for (JsonElement service : seed.getAsJsonArray("services")) {
                if ("svc-cut".equals(service.getAsJsonObject().get("id").getAsString())) {
                    service.getAsJsonObject().add("mandatoryAddOns", service.getAsJsonObject().get("addOns"));
                }
            }
        }).signIn();
        Activity addOns = rebook("svc-cut,svc-color-short");
        RecyclerView questions = addOns.findViewById(R.id.rvMandatoryAddon);
        SignedInApp.await(() -> questions.getChildCount() == 1);
        assertFalse(addOns.findViewById(R.id.doneBtn).isEnabled());
        assertTrue(SignedInApp.texts(questions).contains(addOns.getString(R.string.select_mandatory_Addon_preference, "Deep Conditioning", "Haircut")));
        LocalApp.tap(questions.getChildAt(0).findViewById(R.id.btnYes));
        LocalApp.tap(addOns.findViewById(R.id.doneBtn));
        assertTrue(addOns.isFinishing());

        shadowOf(home).receiveResult(addOns.getIntent(), shadowOf(addOns).getResultCode(), shadowOf(addOns).getResultIntent());
        Activity therapists = next();
        SignedInApp.await(() -> SignedInApp.texts(therapists.findViewById(R.id.therapist_recyclerview)).contains("Deep Conditioning"));
    }

    /** A past visit of the services, rebooked from the Past tab: the screen the rebook opens. */
    private Activity rebook(String services) {
        app.server.closeVisit(app.book("ctr-101", services, SignedInApp.weekday(2) + "T12:00:00").get("reservationId").getAsString());
        home = app.start(HomeActivity.class);
        RecyclerView list = tab(home, PastAppointmentFragment.class, R.id.past_aapointment_recyclerview);
        LocalApp.tap(list.getChildAt(0).findViewById(R.id.item_pastservice_rebook));
        return next();
    }

    /** On the time-slot screen: taps the first time shown, then books on the price review; answers the time picked. */
    private String pickFirstSlotAndBook(Activity times, String service) {
        String[] slot = new String[1];
        SignedInApp.await(() -> (slot[0] = firstSlot(times)) != null);
        LocalDate day = LocalDate.parse(((TextView) times.findViewById(R.id.dateCaltv)).getText(), DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.ENGLISH));
        SignedInApp.clickRow(times.findViewById(R.id.timeslotRecyclerView), slot[0], R.id.txtTime);

        ReviewPriceActivity review = (ReviewPriceActivity) next();
        SignedInApp.await(() -> SignedInApp.texts(review.findViewById(R.id.container)).contains(service));
        LocalApp.tap(LocalApp.shown(review.findViewById(R.id.chk_consent_cc)));
        assertTrue(((CheckBox) review.findViewById(R.id.chk_consent_cc)).isChecked());
        LocalApp.tap(review.findViewById(R.id.book_btn));
        SignedInApp.await(() -> review.isFinishing() || review.getSupportFragmentManager().findFragmentByTag("fragment_confirm") != null);
        Fragment confirm = review.getSupportFragmentManager().findFragmentByTag("fragment_confirm");
        confirmed = confirm == null ? null : ((TextView) confirm.getView().findViewById(R.id.lyt_center_date)).getText().toString();
        return day.atTime(LocalTime.parse(slot[0], DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH))) + ":00";
    }

    /** The list of a booked-appointments tab, once it shows one visit. */
    private static RecyclerView tab(HomeActivity home, Class<? extends Fragment> tab, int listId) {
        home.showAllAppointments();
        RecyclerView[] list = new RecyclerView[1];
        SignedInApp.await(() -> {
            Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("fragment_booked_appointments");
            for (Fragment f : tabs == null ? Collections.<Fragment>emptyList() : tabs.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(listId);
                }
            }
            return list[0] != null && list[0].getChildCount() == 1;
        });
        return list[0];
    }

    /** When a group's last service ends, as the app shows a time ("11:00 AM"). */
    private static String endOf(JsonObject group) {
        String end = "";
        for (JsonElement detail : group.getAsJsonArray("appointmentDetails")) {
            String time = detail.getAsJsonObject().get("endTime").getAsString();
            end = time.compareTo(end) > 0 ? time : end;
        }
        return LocalDateTime.parse(end).format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH));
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

    private static Activity next() {
        Intent[] next = new Intent[1];
        SignedInApp.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
