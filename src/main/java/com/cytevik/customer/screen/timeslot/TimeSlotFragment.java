/*
 * Shows the open appointment times for one day as a grid grouped under morning, afternoon and
 * evening headers, and reserves the slot the user taps. The host activity must implement both
 * LoadingListener2 and DateSelectionListener, because onAttach casts the context to each.
 * onCreateView reads the request and centre date from the arguments, starts a fetch through
 * TimeslotViewModel and subscribes to its LiveData. Results come back through the handle methods,
 * which ignore null values. A tapped slot is stored in AppSession and is reserved unless
 * reservation is deferred; a successful reservation opens ReviewPriceActivity.
 */
package com.cytevik.customer.screen.timeslot;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.FutureDay;
import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.screen.review.ReviewPriceActivity;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.ItemOffsetDecoration;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSlotFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, TimeSlotTimeAdapter.SlotSelectionListener {

    @BindView(R.id.timeslotRecyclerView)
    RecyclerView timeslotRecyclerView;
    @BindView(R.id.noTextData)
    TextView noTextData;
    @BindView(R.id.fragment_slot_rl)
    RelativeLayout fragmentSlotRl;
    @BindView(R.id.findavailDates)
    TextView findavailDates;
    @BindView(R.id.noTextData_rl_lyt)
    RelativeLayout noTextDataRlLyt;
    /**
     * Holds the date last picked in the date picker; onDateSet moves it and formats the request's
     * centre date from it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Request for available times, read from the "timeslot_req_data" argument; onCreateView and
     * onDateSet change its slot count and centre date before fetching, and reserveSlot builds the
     * reservation from it.
     */
    private AvailableTimeRequestModel requestModel;
    private LoadingListener2 hostListener;
    /**
     * Centre date from the "date_timeslot" argument; it is used for the first fetch and for every
     * week fetch, even after onDateSet picks another date.
     */
    private String centerDate;
    /**
     * List last handed to the adapter, headers included; it stays null until the first non-empty
     * result is shown.
     */
    private List<OpenSlot> openSlots;
    /**
     * Working list that the section headers are inserted into; processOpenSlots rebuilds it for
     * each result.
     */
    private List<OpenSlot> timeSlots = new ArrayList<>();
    /**
     * Last reservation response, passed whole as an extra to ReviewPriceActivity.
     */
    private ReserveSlotResponse reserveResponse;
    private TimeslotViewModel viewModel;
    /**
     * A new adapter is created for each shown result; onSlotSelected and setUserVisibleHint redraw
     * it so the selection highlight follows AppSession.
     */
    private TimeSlotTimeAdapter timeSlotAdapter;
    private DateSelectionListener dateListener;

    /**
     * Callbacks the host activity provides; this fragment calls onDateChosen with the first open
     * slot's date and notifySlotsChanged when a slot is tapped.
     */
    public interface DateSelectionListener {
        void onDateChosen(Date date);
        void refreshEmptyState();
        void notifySlotsChanged(boolean optionsChanged);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host activity lacks either interface.
        hostListener = (LoadingListener2) context;
        dateListener = (DateSelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timeslot, container, false);
        ButterKnife.bind(this, v);

        // The view model is scoped to this fragment, and the observers below read their results
        // from it.
        viewModel = ViewModelProviders.of(this).get(TimeslotViewModel.class);
        // The arguments must be present and must carry the request, or the next line throws
        // NullPointerException.
        requestModel = getArguments().getParcelable("timeslot_req_data");
        centerDate = getArguments().getString("date_timeslot");
        // Clearing the slot count separates this day request from the week request in
        // loadWeekTimeSlots, which sets AppConstants.REQUIRED_SLOTS_COUNT.
        requestModel.setRequiredSlotsCount(null);
        Log.e("centerdate11", "callAvaialbleTime:   " + centerDate);
        requestModel.setCenterDate(centerDate);
        setHasOptionsMenu(true);

        // The fetch starts before the observers are attached, but LiveData hands its latest value
        // to a new active observer, so a result is not lost.
        loadDayTimeSlots();
        observeViewModel();

        // Underlines the link whose click starts the week search in onClick.
        findavailDates.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        return v;
    }

    private void observeViewModel() {
        // Observers are tied to the fragment's view lifecycle, so results that arrive while it is
        // stopped are delivered when it starts again.
        viewModel.getAvailableTimesData().observe(getViewLifecycleOwner(), model -> handleAvailableTimes(model));
        viewModel.getTimeSlotsData().observe(getViewLifecycleOwner(), model -> handleTimeSlotsData(model));
        viewModel.getReserveSlotData().observe(getViewLifecycleOwner(), response -> handleReserveSlot(response));
        viewModel.getEmptyState().observe(getViewLifecycleOwner(), flag -> handleEmptyFlag(flag));
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), flag -> handleLoadingFlag(flag));
    }

    private void handleAvailableTimes(AvailableTimeResponseModel model) {
        if(model != null) {
            handleFirstSlotDate(model);
        }
    }

    private void handleTimeSlotsData(AvailableTimeResponseModel model) {
        if(model != null) {
            processOpenSlots(model);
        }
    }

    private void handleReserveSlot(ReserveSlotResponse response) {
        if(response != null) {
            showReserveResult(response);
        }
    }

    private void handleEmptyFlag(Boolean flag) {
        // Only a true flag refreshes the empty state; false and null are ignored.
        if(flag != null && flag) {
            refreshEmptyState();
        }
    }

    private void handleLoadingFlag(Boolean flag) {
        // Null is skipped because unboxing it for setHostLoading's boolean parameter would throw.
        if(flag != null) {
            setHostLoading(flag);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c2 = Calendar.getInstance();
        c2.set(year, monthOfYear, dayOfMonth);
        // This compares references, so it is true whenever calendar is a different object.
        if (c2 != calendar) {
            // The picked date is written into the shared calendar before it is formatted.
            calendar.set(year, monthOfYear, dayOfMonth);

            requestModel.setRequiredSlotsCount(null);

            // The centre date is built from the picked date in "yyyy-M-d" form.
            String dateCentre = DateUtils2.formatDate(calendar, "yyyy-M-d");
            requestModel.setCenterDate(dateCentre);
            viewModel.fetchAvailableTimes(requestModel, TimeslotViewModel.TimeslotFetchType.TIME_SLOT);
        }

    }

    private void loadDayTimeSlots() {
        viewModel.fetchAvailableTimes(requestModel, TimeslotViewModel.TimeslotFetchType.TIME_SLOT);
    }

    private void loadWeekTimeSlots() {

        // The request is read again from the arguments and not from the field. The slot count and
        // the original centerDate are then set, so the week search centres on the argument date
        // even after onDateSet picked another.
        AvailableTimeRequestModel requestModel = getArguments().getParcelable("timeslot_req_data");
        requestModel.setRequiredSlotsCount(AppConstants.REQUIRED_SLOTS_COUNT);
        requestModel.setCenterDate(centerDate);
        viewModel.fetchAvailableTimes(requestModel, TimeslotViewModel.TimeslotFetchType.WEEK);
    }

    /**
     * Puts the list into a three-column vertical staggered grid; header rows span all three
     * columns because of the adapter's setFullSpan.
     */
    private void showTimeSlots(List<OpenSlot> slots) {
        openSlots = slots;
        ItemOffsetDecoration offsetDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        timeSlotAdapter = new TimeSlotTimeAdapter(this, slots);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        timeslotRecyclerView.setLayoutManager(mLayoutManager);
        timeslotRecyclerView.addItemDecoration(offsetDecoration);
        timeslotRecyclerView.setAdapter(timeSlotAdapter);
        // This second call replaces the LinearLayoutManager set above, so the grid is the layout
        // that applies.
        timeslotRecyclerView.setLayoutManager(layoutManager);
        timeslotRecyclerView.setNestedScrollingEnabled(false);
    }

    private void processOpenSlots(AvailableTimeResponseModel model) {
        // This drops the previous list, which is replaced on the next line by a copy when new
        // slots exist.
        timeSlots = new ArrayList<>();
        if (model.getOpenSlots() != null && model.getOpenSlots().size() > 0) {
            // Copying the model's list means the headers are inserted into this list only, not
            // into the response.
            timeSlots = new ArrayList<>(model.getOpenSlots());
            // Morning must go in first, at index 0. Afternoon and evening then go before the first
            // slot whose hour is 12 to 15 and 16 or later; for example, a slot at 15:30 counts as
            // afternoon and one at 16:00 as evening.
            addMorningHeader();
            addAfternoonHeader();
            addEveningHeader();
        }
        showTimeSlotsOrEmpty(timeSlots, model.getFutureDays());
    }

    // Section headers are OpenSlot entries with view type 1 inserted before the first slot of their part of the day.
    private void addMorningHeader() {
        // Only the first slot is checked, so the header appears only when the day starts before
        // noon; timeSlots is non-empty here because processOpenSlots checks it.
        if (DateUtils2.getHourOfDay(timeSlots.get(0).getTime()) < 12) {
            OpenSlot header = new OpenSlot();
            header.setViewType(1);
            header.setTime(getString(R.string.morning));
            timeSlots.add(0, header);
        }
    }

    private void addEveningHeader() {
        for (OpenSlot openSlot : timeSlots) {
            // The list does not change until the insert, so lastIndex always points at the last
            // slot.
            int lastIndex = timeSlots.size() - 1;
            String time = openSlot.getTime();
            int hour = DateUtils2.getHourOfDay(time);
            if (hour < 16) {
                continue;
            }
            int index = timeSlots.indexOf(openSlot);
            OpenSlot eveningHeader = new OpenSlot();
            eveningHeader.setViewType(1);
            eveningHeader.setTime(getString(R.string.evening));
            // If the last slot's hour cannot be read, the failure is only logged and the header
            // keeps the plain evening text.
            try {
                int lastHour = DateUtils2.getHourOfDay(timeSlots.get(lastIndex).getTime());
                // A last slot starting at hour 21 or later switches the header text to the
                // evening_only string.
                if (lastHour > 20)
                    eveningHeader.setTime(getString(R.string.evening_only));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The break right after the insert is required, because changing the list while the
            // for-each keeps iterating would throw ConcurrentModificationException.
            timeSlots.add(index, eveningHeader);
            break;
        }
    }

    private void addAfternoonHeader() {
        for (OpenSlot openSlot : timeSlots) {
            String time = openSlot.getTime();
            int hour = DateUtils2.getHourOfDay(time);
            if (hour < 12 || hour >= 16) {
                continue;
            }
            int index = timeSlots.indexOf(openSlot);
            OpenSlot afternoonHeader = new OpenSlot();
            afternoonHeader.setViewType(1);
            afternoonHeader.setTime(getString(R.string.afternoon));
            // As in addEveningHeader, the following break ends the loop before the changed list is
            // iterated again.
            timeSlots.add(index, afternoonHeader);
            break;
        }
    }

    public void showTimeSlotsOrEmpty(List<OpenSlot> timeslots, List<FutureDay> futureDays) {
        // A null or empty list only shows the empty-state layout; the grid keeps whatever it
        // showed before.
        if (timeslots != null && timeslots.size() > 0) {
            showTimeSlots(timeslots);
            noTextData.setVisibility(View.GONE);

        } else {
            noTextDataRlLyt.setVisibility(View.VISIBLE);
        }
    }

    public void handleFirstSlotDate(AvailableTimeResponseModel model) {
        // With slots present, the first slot's time is parsed with the pattern yyyy-M-d'T'HH:mm:ss
        // and reported to the host. Otherwise the unavailable text is filled with the app
        // settings' appointment label, and the week-search link is hidden.
        if (model != null && model.getOpenSlots() != null && model.getOpenSlots().size() > 0) {
            String dateStr =model.getOpenSlots().get(0).getTime();
            Date firstSlotDate = com.cytevik.customer.utils.DateUtils2.parseDate(dateStr, "yyyy-M-d'T'HH:mm:ss");
            dateListener.onDateChosen(firstSlotDate);
        } else {
            noTextDataRlLyt.setVisibility(View.VISIBLE);
            String textData = String.format(getString(R.string.time_unavailable), AppSession.getInstance().getAppSettings().getAppointmentLable());
            noTextData.setText(textData);
            findavailDates.setVisibility(View.GONE);
        }

    }

    public void showReserveResult(ReserveSlotResponse response) {
        reserveResponse = response;
        if (response.getIsReserved()) {
            timeslotRecyclerView.setVisibility(View.VISIBLE);
            // The reservation ids and the blocking time travel to ReviewPriceActivity as intent
            // extras.
            openReviewPrice(response.getReservationId(), response.getInvoiceId(), response.getBlockingTime());
            noTextData.setVisibility(View.GONE);
        } else if (response.getError() != null) {
            AppUtils.showMessage(fragmentSlotRl, response.getError().getMessage());
        }
    }

    private void openReviewPrice(String reservationId, String invoiceId, int blockoutTime) {
        // The selection is cleared before leaving, so the adapter draws no highlight the next time
        // the list is bound.
        AppSession.getInstance().setSelectedSlot((OpenSlot) null);
        Intent intent = new Intent(getActivity(), ReviewPriceActivity.class);
        // These keys, including the one containing a space, are how ReviewPriceActivity receives
        // the values; renaming one here alone drops that value.
        intent.putExtra("invoice_id", invoiceId);
        intent.putExtra("reservation_id", reservationId);
        intent.putExtra("blockout time", blockoutTime);
        intent.putExtra("reserveslot_response", reserveResponse);
        getActivity().startActivity(intent);
    }

    public void refreshEmptyState() {
        updateEmptyView();
    }

    private void updateEmptyView() {
        // A null list, meaning nothing has been shown yet, falls through to the else branch and
        // hides the empty layout.
        if (openSlots != null && openSlots.size() < 1) {
            noTextDataRlLyt.setVisibility(View.VISIBLE);
        } else {
            noTextDataRlLyt.setVisibility(View.GONE);
        }
    }

    public void setHostLoading(boolean show) {
        hostListener.setLoading(show);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSlotSelected(OpenSlot slot) {
        // The slot is stored first, because the adapter's bind reads the selection from AppSession
        // when notifyDataSetChanged redraws it.
        AppSession.getInstance().setSelectedSlot(slot);
        dateListener.notifySlotsChanged(true);
        timeSlotAdapter.notifyDataSetChanged();

        // When reservation is deferred, the slot is only remembered; onActivityResult can reserve
        // it later from AppSession.
        if (!AppSession.getInstance().isReservationDeferred()) {
            reserveSlot(slot);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws when the fragment becomes visible, so the highlights match the selection
        // AppSession holds at that moment.
        if (isVisibleToUser && timeSlotAdapter != null) {
            timeSlotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK reserves the slot remembered in
        // AppSession, which is how a deferred selection can still get reserved.
        if(resultCode == Activity.RESULT_OK && requestCode == 118)
        {
            if(AppSession.getInstance().getSelectedSlot() != null)
               reserveSlot(AppSession.getInstance().getSelectedSlot());
        }
    }

    private void reserveSlot(OpenSlot slot)
    {
        ReserveSlotRequest validationrequest = new ReserveSlotRequest();
        // The request is built from requestModel, so it carries the centre date and slot count set
        // by the last fetch.
        validationrequest = AppUtils.buildReserveSlotRequest(getActivity(), requestModel, slot, false);
        // The result comes back through getReserveSlotData to handleReserveSlot.
        viewModel.reserveSlot(validationrequest);
    }


    @Override
    @OnClick(R.id.findavailDates)
    public void onClick(View view) {
        // The id check ignores clicks from any view other than the week-search link.
        if (view.getId() == R.id.findavailDates) {
            loadWeekTimeSlots();
        }
    }


}
