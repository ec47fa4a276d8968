/*
 * Hosts the appointment time-slot picker. It reads request data and a reschedule flag from the
 * intent, works out a start date, and shows TimeslotFragmentNew under the tag "fragment_slot_new".
 * Later actions look that fragment up by tag and forward to it: date changes go to
 * setSelectedDate, the sign-in button to requestLogin, and the calendar menu item reads its
 * per-date availability. selectedCalendar is the shared current date, and displayedDates is
 * rebuilt from it as three consecutive days. The month path runs from the menu to
 * applySelectedDates, which opens the date picker and marks its days, and then to
 * prefetchMissingMonth. After that, refreshEmptyState repeats the marking only while the picker is
 * open.
 */
package com.cytevik.customer.screen.timeslot;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.cytevik.customer.common.BaseActivity;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSlotActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, LoadingListener2,
        TimeSlotFragment.DateSelectionListener, TimeslotFragmentNew.WeekSelectionListener{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.timeslot_selection_viewpager)
    ViewPager timeSlotViewPager;
    @BindView(R.id.timeslot_selection_tablayout)
    TabLayout timeSlottab;
    @BindView(R.id.timeslot_signin)
    Button signInBtn;
    /**
     * Starts at the current time. onDateSet and onDateChosen change it in place, while
     * onWeekSelected replaces the object.
     */
    Calendar selectedCalendar = Calendar.getInstance();
    /**
     * Only its first entry is passed on, as the fragment's start date.
     */
    private List<Date> displayedDates = new ArrayList<>();
    private AvailableTimeRequestModel timeSlotRequest;
    private boolean isReschedule;
    private InvoiceResponse invoiceResponse;
    private ProgressDialog progressDialog;
    private Handler handler = new Handler();
    private DatePickerDialog datePickerDialog;
    /**
     * Both arrays are rebuilt by each updateDateArrays call from the fragment's availability map.
     */
    private Calendar[] selectedCalendars;
    private Calendar[] availableCalendars;
    private int requestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeslot);
        ButterKnife.bind(this);
        // The gradient toolbar applies only for one configured app id.
        if(getResources().getString(R.string.appId).equalsIgnoreCase("com.cytevik.massageheights")){
            toolbar.setBackground(AppUtils.createDiagonalGradient());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarTitle.setText(String.format(getResources().getString(R.string.pick_appointment_time), AppSession.getInstance().getSettings().getAppointmentLable()));

        progressDialog = new ProgressDialog(this);
        invoiceResponse = new InvoiceResponse();
        // When the extra is missing, or has no start date, selectedCalendar stays at the current
        // time.
        timeSlotRequest = getIntent().getParcelableExtra("timeslot_req_data");
        isReschedule = getIntent().getBooleanExtra("is_reschedule_appointment", false);
        if (isReschedule) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("Type", "upcoming");
            AnalyticsHelper.logEvent(AnalyticsEvents.Appointments.RESCHEDULE, params);
            // Outside a reschedule, the fragment receives the empty InvoiceResponse created above.
            invoiceResponse = getIntent().getParcelableExtra("invoice_response");
        }
        if (timeSlotRequest != null && timeSlotRequest.getStartDateForSlots() != null){
            // The start date string is parsed with the pattern "yyyy-MM-dd HH:mm:ss".
            Date startDate = DateUtils2.parseDate(timeSlotRequest.getStartDateForSlots(), "yyyy-MM-dd HH:mm:ss");
            selectedCalendar.setTime(startDate);
        }
        displayedDates = buildDateRange(selectedCalendar);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showTimeslotFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A signed-in session (non-empty access token) that has no user details hides the sign-in
        // button.
        if (!PrefsManager.getInstance().getString("access_token", "").equalsIgnoreCase("")) {
            if (AppSession.getInstance().getUserDetails() == null)
                signInBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows timeslot fragment
     */
    private void showTimeslotFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // displayedDates always holds three dates from buildDateRange, so index 0 exists.
        TimeslotFragmentNew timeouateFragmentNew = TimeslotFragmentNew.newInstance(timeSlotRequest,
                displayedDates.get(0),
                isReschedule, invoiceResponse);

        transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                R.anim.slide_from_right, R.anim.slide_to_left);
        transaction.replace(R.id.container, timeouateFragmentNew, "fragment_slot_new");
        // Adding it to the back stack makes the count 1, which onBackPressed treats as the last
        // screen.
        transaction.addToBackStack("fragment_slot_new");
        transaction.commit();

    }

    @Override
    /**
     * Shows previous fragment when pressed back.
     * If there is no previous fragmnet in the Stack, then the activity is finished.
     */
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // The chosen slot is cleared on every back press, whether the activity pops or finishes.
        AppSession.getInstance().setSelectedSlot((OpenSlot) null);
        // With only the slot fragment on the stack, popping would leave an empty container, so the
        // activity finishes instead.
        if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.timeslot_menu, menu);
        MenuItem item = menu.findItem(R.id.action_cal);
        // The calendar action is shown only when the settings allow month calendars.
        item.setVisible(AppSession.getInstance().getSettings().isDisplaySlotsForCalendarMonths());
        if (item != null)
            AppUtils.tintMenuIcon(this, item, R.color.nav_foreground_color);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_cal:
                HashMap<String, Object> params = new HashMap<>();
                params.put("mode", "month");
                AnalyticsHelper.logEvent(AnalyticsEvents.TimeSlots.CALENDAR_MODE_SELECTED,params);
                // The picker is opened and marked from the current availability first; only then
                // is the fragment asked to fetch the missing month.
                applySelectedDates();
                refreshTimeslotFragment();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshTimeslotFragment() {
        TimeslotFragmentNew slotFragmentNew = (TimeslotFragmentNew) getSupportFragmentManager().findFragmentByTag("fragment_slot_new");
        if (slotFragmentNew != null)
            slotFragmentNew.prefetchMissingMonth();
    }

    @OnClick({R.id.timeslot_signin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeslot_signin:
                TimeslotFragmentNew slotFragmentNew = (TimeslotFragmentNew) getSupportFragmentManager().findFragmentByTag("fragment_slot_new");
                if (slotFragmentNew != null)
                    slotFragmentNew.requestLogin(AppSession.getInstance().getSelectedSlot());
                break;
        }
    }

    @Override
    public void notifySlotsChanged(boolean errorExists) {
        boolean isGuest = AppSession.getInstance().isGuest();
        // Shown only to a guest whose slot request reported an error.
        signInBtn.setVisibility(isGuest && errorExists ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens at selectedCalendar and limits choices to between now and three months ahead. Clearing
     * the field on dismiss lets other methods treat a non-null datePickerDialog as "picker open".
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        now.setTime(selectedCalendar.getTime());
        datePickerDialog = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMinDate(Calendar.getInstance());
        datePickerDialog.setMaxDate(getMaxDate());
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                datePickerDialog = null;
            }
        });

    }

    /**
     * Now plus three months. Calendar.add clamps the day, so the 31st moved into a 30-day month
     * lands on the 30th.
     */
    private Calendar getMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 3);
        return calendar;
    }


    private void applySelectedDates() {
        HashMap<String, Boolean> dates = new HashMap<>();
        TimeslotFragmentNew slotFragmentNew = (TimeslotFragmentNew) getSupportFragmentManager().findFragmentByTag("fragment_slot_new");
        if (slotFragmentNew != null)
            dates = slotFragmentNew.getDateAvailability();
        // With no fragment, or an empty availability map, the picker is not opened.
        if (dates.size() > 0)
            updateDateArrays(dates);
    }

    /**
     * Splits the dates into flagged ones and unflagged upcoming ones before the max date
     * and applies them to the date picker.
     */
    private void updateDateArrays(HashMap<String, Boolean> dates) {
        List<Calendar> selectedCals = new ArrayList<>();
        List<Calendar> availableCals = new ArrayList<>();
        Date lastDate = getMaxDate().getTime();

        // Keys use the pattern "yyyy-M-d". True entries are highlighted when strictly before the
        // max date. False entries are disabled when before the max date and not before now. A
        // parsed key is midnight, so a false entry for today falls before now and is not disabled.
        for (Map.Entry<String, Boolean> entry : dates.entrySet()) {
            Calendar calendar1 = Calendar.getInstance();
            if (entry.getValue()) {
                Date currentDate = DateUtils2.parseDate(entry.getKey(), "yyyy-M-d");
                calendar1.setTime(currentDate);
                if (lastDate.compareTo(calendar1.getTime()) > 0) {
                    selectedCals.add(calendar1);
                }
            } else {
                Date currentDate = DateUtils2.parseDate(entry.getKey(), "yyyy-M-d");
                calendar1.setTime(currentDate);
                if (lastDate.compareTo(calendar1.getTime()) > 0 &&
                        calendar1.getTime().compareTo(Calendar.getInstance().getTime()) >= 0) {
                    availableCals.add(calendar1);
                }
            }
        }
        selectedCalendars = new Calendar[selectedCals.size()];
        selectedCalendars = selectedCals.toArray(selectedCalendars);

        availableCalendars = new Calendar[availableCals.size()];
        availableCalendars = availableCals.toArray(availableCalendars);

        // Creates the picker if none is open; otherwise the open picker is updated in place.
        if (datePickerDialog == null) showDatePicker();

        // Empty lists are not applied, so the picker keeps any days it was given earlier.
        if (selectedCalendars != null && selectedCalendars.length > 0)
            datePickerDialog.setHighlightedDays(selectedCalendars);

        if (availableCalendars != null && availableCalendars.length > 0) {
            datePickerDialog.setDisabledDays(availableCalendars);
        }
    }

    private void refreshSlotsForDate(Calendar calendar, boolean isUserSelect) {
        TimeslotFragmentNew slotFragmentNew = (TimeslotFragmentNew) getSupportFragmentManager().findFragmentByTag("fragment_slot_new");
        if (slotFragmentNew != null)
            slotFragmentNew.setSelectedDate(calendar, isUserSelect);
    }

    /**
     * Builds a list of three consecutive dates starting at the given calendar's date
     */
    public List<Date> buildDateRange(Calendar selectedCalendar) {
        // Works on a copy so the caller's calendar is not moved. For day D it returns D, D+1 and
        // D+2, with month rollover handled by Calendar.add.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedCalendar.getTime());
        List<Date> dates = new ArrayList<>();
        dates.add(calendar.getTime());
        for (int index = 0; index < 2; index++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(calendar.getTime());
        }
        return dates;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        HashMap<String, Object> params = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.TimeSlots.DATE_SELECTED, params);
        Calendar newSelectedCal = Calendar.getInstance();
        // set changes only the date fields, so the time of day stays the current time.
        newSelectedCal.set(year, month, day);
        // newSelectedCal is a fresh instance, so this reference check is always true and every
        // picked date triggers a refresh.
        if (newSelectedCal != selectedCalendar) {
            selectedCalendar.set(year, month, day);
            displayedDates = buildDateRange(selectedCalendar);
            // true marks the change as the user's own choice.
            refreshSlotsForDate(selectedCalendar, true);
        }
    }

    @Override
    public void onWeekSelected(Calendar calendar) {
        // Keeps the fragment's own Calendar object, so later in-place changes in onDateSet or
        // onDateChosen also change that object.
        selectedCalendar = calendar;
    }

    @Override
    public void setLoading(boolean isEnabled) {
        showLoading(isEnabled);
    }

    public void setRefreshing(boolean isEnabled) {

    }

    public void dismissDialogs() {
        if (datePickerDialog != null)
            datePickerDialog.dismiss();

    }

    @Override
    public void onDateChosen(Date date) {
        displayedDates = new ArrayList<>();
        selectedCalendar.setTime(date);
        displayedDates = buildDateRange(selectedCalendar);
        // false marks the date as coming from the fragment, not from the user.
        refreshSlotsForDate(selectedCalendar,false);

    }

    @Override
    public void refreshEmptyState() {
        // Availability updates refresh only an open picker and never open a new one.
        if (datePickerDialog == null) return;
        applySelectedDates();
    }

}
