/*
 * Shows a week-strip calendar with the open appointment times of the chosen day and lets the user
 * reserve one of them. On creation it reads the request, start day and reschedule flag from its
 * arguments and collects the dates to exclude from frequency groups. It then either updates the
 * cart first (parallel path) or asks directly for availability of the first week. Responses come
 * back through TimeslotViewModel observers and are routed by fetch type: WEEK responses move
 * forward one week at a time while the look-up budget lasts, MONTH responses drain the queue of
 * pending week prefetches, and TIME_SLOT responses fill the slot list with day-part header rows.
 * The shared dateAvailability map, keyed by "yyyy-M-d", drives both the calendar's day marking and
 * the empty-state decisions, and picking a slot runs the prerequisite checks before the
 * reservation and the review screen.
 */
package com.cytevik.customer.screen.timeslot;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.events.LoginSuccessEvent;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.Cart;
import com.cytevik.customer.models.appointment.CartResponce;
import com.cytevik.customer.models.appointment.FutureDay;
import com.cytevik.customer.models.appointment.GuestCart;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.models.appointment.UpdateCartListRequest;
import com.cytevik.customer.models.appointment.UpdateCartListResponce;
import com.cytevik.customer.models.enums.PrereqType;
import com.cytevik.customer.models.setting.AvailableSlotSettingsResponse;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.screen.review.ReviewPriceActivity;
import com.cytevik.customer.screen.timeslot.TimeslotViewModel.TimeslotFetchType;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.ErrorMessages;
import com.cytevik.customer.utils.FileLogger;
import com.cytevik.customer.utils.ItemOffsetDecoration;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;
import com.google.gson.Gson;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TimeslotFragmentNew extends BaseFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, TimeSlotTimeAdapter.SlotSelectionListener {

    /**
     * Date last applied by onDateSet; it starts at the moment the fragment is constructed.
     */
    Calendar pickerCalendar = Calendar.getInstance();
    @BindView(R.id.fragment_slot_rl)
    RelativeLayout fragmentSlotRl;

    @BindView(R.id.date_caltv)
    TextView dateCaltv;

    @BindView(R.id.timeslot_recycler_view)
    RecyclerView timeslotRecyclerView;

    @BindView(R.id.no_text_rl_lyt)
    RelativeLayout noTextDataRlLyt;

    @BindView(R.id.no_text_data)
    TextView noTextData;

    @BindView(R.id.findavailDates)
    TextView findavailDates;

    @BindView(R.id.lytParallelInfo)
    RelativeLayout lytParallelInfo;
    @BindView(R.id.textMessageHeader)
    TextView textMessageHeader;
    @BindView(R.id.textMessageDisc)
    TextView textMessageDisc;
    @BindView(R.id.textChange)
    TextView textChange;
    int selectedIndex = -1;
    /**
     * Lower bound of the horizontal calendar, moved to the Sunday of the initially selected week;
     * endCalendar is three months after that selected day.
     */
    Calendar startCalendar;
    Calendar endCalendar;
    private HorizontalCalendar horizontalCalendar;
    private TimeSlotTimeAdapter timeSlotAdapter;
    /**
     * The host context, cast in onAttach; it is told about chosen dates, slot changes and when to
     * refresh its empty state.
     */
    private TimeSlotFragment.DateSelectionListener timeSlotListener;
    /**
     * Both hold the same argument object; slotRequest drives TIME_SLOT fetches and the
     * parallel-group settings, while futureRequest feeds the prerequisite checks, the reservation
     * request and error reports.
     */
    private AvailableTimeRequestModel slotRequest, futureRequest;
    private TimeslotFragmentNew.WeekSelectionListener weekListener;
    private InvoiceResponse invoiceResponse;
    private Calendar selectedDate;
    /**
     * Read once, when the fragment is constructed; it supplies the look-up budget, the future
     * look-up switch, the delay between chained requests and the guest selection week count.
     */
    private AvailableSlotSettingsResponse slotSettings = AppSession.getInstance().getAvailableSlotSettings();
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; it runs the delayed retry and prefetch runnables.
     */
    private Handler handler = new Handler();
    /**
     * Kept so onDestroyView can remove the pending callback; retryRunnable advances to the next
     * week and prefetchRunnable fetches the next queued week start.
     */
    private Runnable retryRunnable;
    private Runnable prefetchRunnable;
    /**
     * Last reservation response; openReviewPrice passes it on to the review screen.
     */
    private ReserveSlotResponse reserveResponse;
    /**
     * The current day's slots with header rows inserted; cleared and rebuilt on every TIME_SLOT
     * response.
     */
    private List<OpenSlot> timeSlots = new ArrayList<>();


    /**
     * Budget of WEEK requests: each WEEK request in requestAvailability lowers it by one, and at
     * zero WEEK requests return without fetching. It is reloaded from the settings in onCreateView
     * and applyParallelGroups, and prefetchMissingMonth uses it as a cap and then sets it to zero.
     */
    private int remainingLookUpWeeks = 0;
    /**
     * When false, requestAvailability ignores non-forced requests and prefetchMissingMonth returns
     * at once.
     */
    private boolean enableFutureLookUp = true;

    /**
     * This map stores the weeks, and status of weeks.
     */
    private HashMap<Integer, Boolean> weekStatus = new HashMap<>();
    /**
     * Week index to a "yyyy-M-d" key; logMissingDates sets a week's status to null when its key
     * has no availability entry.
     */
    private HashMap<Integer, String> weekDateMap = new HashMap<>();

    /**
     * The list last handed to showOpenSlots, header rows included; showServerError uses its size
     * to decide whether to show the empty-state panel.
     */
    private List<OpenSlot> openSlots = new ArrayList<>();
    /**
     * The "yyyy-M-d" text of the date last chosen on the calendar; it is compared with
     * selectedDate to ignore re-selection of the same day.
     */
    private String centerDate;
    private boolean isReschedule;
    /**
     * Set by onWeekChanged and cleared by the next onDateSelected; only a selection that follows a
     * week change updates selectedDate and loads slots.
     */
    private boolean userScrolling = false;
    private boolean prerequisiteValid;
    /**
     * Guards the single addition of the item offset decoration, because showOpenSlots runs on
     * every slot response and each added decoration would add its offsets again.
     */
    private boolean decorationAdded = false;
    private List<AppointmentGroupWebstore> appointmentGroups;
    /**
     * "yyyy-M-d" keys of frequency group dates; such days are stored as unavailable in
     * dateAvailability and displaySlots never shows slots for them.
     */
    private List<String> excludedDates = new ArrayList<>();
    private LoadingListener2 loadingHost;
    /**
     * True requests services in their parallel group, false requests them one after another;
     * applyParallelGroups writes the matching parallel group value into the request.
     */
    private boolean simultaneousMode = false;
    private TimeslotViewModel viewModel;

    /**
     * The date travels as a "yyyy-M-d" string that onCreateView parses back into selectedDate, so
     * only its day carries over.
     */
    public static TimeslotFragmentNew newInstance(AvailableTimeRequestModel requestModel, Date selectedDate, boolean isReschedule, InvoiceResponse invoiceResponse) {
        Bundle bundle = new Bundle();
        TimeslotFragmentNew calendarWithTimeSlotFragment = new TimeslotFragmentNew();
        bundle.putParcelable("timeslot_req_data", requestModel);
        bundle.putBoolean("is_reschedule_appointment", isReschedule);
        bundle.putParcelable("invoice_response", invoiceResponse);
        bundle.putString("date_timeslot", DateUtils2.format(selectedDate, "yyyy-M-d"));
        calendarWithTimeSlotFragment.setArguments(bundle);
        return calendarWithTimeSlotFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LoadingListener2, TimeSlotFragment.DateSelectionListener and
        // WeekSelectionListener; otherwise these casts throw ClassCastException when the fragment
        // attaches.
        loadingHost = (LoadingListener2) context;
        timeSlotListener = (TimeSlotFragment.DateSelectionListener) context;
        weekListener = (WeekSelectionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timeslot_new, container, false);
        ButterKnife.bind(this, view);
        viewModel = ViewModelProviders.of(this).get(TimeslotViewModel.class);
        HashMap<String, String> properties = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.TimeslotEvents.SCREEN_VIEWED, properties);
        if (getArguments() != null) {
            futureRequest = getArguments().getParcelable("timeslot_req_data");
            slotRequest = getArguments().getParcelable("timeslot_req_data");
            centerDate = getArguments().getString("date_timeslot");
            isReschedule = getArguments().getBoolean("is_reschedule_appointment");
            // A new booking keeps this empty invoice; only a reschedule replaces it with the
            // invoice passed to newInstance, and openReviewPrice forwards whichever is set.
            invoiceResponse = new InvoiceResponse();
            if (isReschedule) {
                HashMap<String, String> props = new HashMap<>();
                props.put("Type", "home");
                AnalyticsHelper.logEvent(AnalyticsEvents.AppointmentEvents.RESCHEDULE_STARTED, props);
                invoiceResponse = getArguments().getParcelable("invoice_response");
            }
        }
        // selectedDate starts on the day given to newInstance and also sets the header text below.
        Date selectedMonth = DateUtils2.parse(centerDate, "yyyy-M-d");
        selectedDate = Calendar.getInstance();
        selectedDate.setTime(selectedMonth);
        dateCaltv.setText(DateUtils2.format(selectedDate, "EEE, d MMM yyyy"));
        // futureRequest and slotRequest are read from the same argument, which within one process
        // hands back one object, so both carry the values set last below.
        futureRequest.setRequiredSlotsCount(null);
        futureRequest.setCheckFutureAvailiblity(true);
        futureRequest.setCenterDate(centerDate);
        slotRequest.setRequiredSlotsCount(null);
        slotRequest.setCheckFutureAvailiblity(false);
        slotRequest.setCenterDate(centerDate);

        // Loaded before the first request, because requestAvailability checks both the budget and
        // the switch.
        remainingLookUpWeeks = slotSettings.getMaxLookUpWeeks();
        enableFutureLookUp = slotSettings.getEnableFutureLookUp();

        // The parallel-booking banner and the cart update are used only when every parallel
        // condition holds. In that path, availability is first requested from applyParallelGroups
        // after the cart response.
        if (AppUtils.isParallelServicesEnabled() && AppUtils.isParallelServicesEnabledForCenter()
                && AppUtils.hasParallelGroupServices() && AppSession.getInstance().getAppSettings().getEnableMultipleTherapistSelection() && AppUtils.isSelectionConflictFree()) {
            lytParallelInfo.setVisibility(View.VISIBLE);

            simultaneousMode = !AppSession.getInstance().isSequentialBooking();
            if (simultaneousMode) {
                textMessageHeader.setText(getString(R.string.simultaneuos_message));
            } else {
                textMessageHeader.setText(getString(R.string.sequential_message));
            }
            textMessageDisc.setVisibility(View.GONE);
            setupChangeLink();
            // The loading indicator stays on until a handler or the view model's loading value
            // turns it off.
            setLoading(true);
            requestCartUpdate();
            observeViewModel();
        } else {
            lytParallelInfo.setVisibility(View.GONE);
            setLoading(true);
            // Forced, so it runs even with future look-up disabled; as a WEEK request it spends
            // one unit of the look-up budget.
            requestAvailability(selectedDate, true, TimeslotFetchType.WEEK);
            observeViewModel();
        }
        findavailDates.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        startCalendar = (Calendar) selectedDate.clone();
        if (isReschedule) {
            appointmentGroups = AppUtils.getPendingFrequencyGroups();
            // Drop the group that holds the appointment being rescheduled.
            groupLoop:
            for (AppointmentGroupWebstore appointmentGroup : appointmentGroups) {
                List<AppointmentDetails> appointmentDetails = appointmentGroup.getAppointmentDetails();
                List<ServiceBookedModel> serviceBookedModels = AppSession.getInstance().getBookedServices();
                for (ServiceBookedModel serviceBookedModel : serviceBookedModels) {
                    // Groups are matched by the id of their first appointment detail against the
                    // booked services' appointment ids, ignoring case. The labelled break leaves
                    // both loops right after the removal, which keeps the for-each from advancing
                    // over the modified list and throwing ConcurrentModificationException; at most
                    // one group is removed.
                    if (serviceBookedModel.getAppointmentId().equalsIgnoreCase(appointmentDetails.get(0).getId())) {
                        appointmentGroups.remove(appointmentGroup);
                        break groupLoop;
                    }
                }
            }
            // The other pending groups' dates are excluded, so applyFutureDays stores them as
            // unavailable and displaySlots shows the empty state for them.
            List<String> pendingGroupDates = AppUtils.collectFrequencyDates(appointmentGroups);
            excludedDates.addAll(pendingGroupDates);
        } else {
            appointmentGroups = AppUtils.getPendingFrequencyGroups();
            List<String> pendingGroupDates = AppUtils.collectFrequencyDates(appointmentGroups);
            excludedDates.addAll(pendingGroupDates);
        }
        // Dates of the current frequency groups are excluded on both the reschedule and the
        // new-booking path.
        List<AppointmentGroupWebstore> currentgroup = AppUtils.getCurrentFrequencyGroups();
        List<String> currentGroupDates = AppUtils.collectFrequencyDates(currentgroup);
        excludedDates.addAll(currentGroupDates);
        // The calendar runs from the Sunday of the selected week to three months after the
        // selected day; a Wednesday start, for example, makes the range begin three days earlier.
        startCalendar = startOfWeek(startCalendar);
        endCalendar = (Calendar) selectedDate.clone();
        endCalendar.add(Calendar.MONTH, 3);
        noTextDataRlLyt.setVisibility(View.GONE);
        horizontalCalendar = new HorizontalCalendar.Builder(view, R.id.calendarView)
                .range(startCalendar, endCalendar)
                .datesNumberOnScreen(7)
                .configure()
                .formatTopText("MMM")
                .formatMiddleText("d")
                .formatBottomText("EEE")
                .showTopText(true)
                .showBottomText(true)
                .textColor(Color.LTGRAY, Color.WHITE)
                .colorTextMiddle(Color.LTGRAY, Color.parseColor("#ffffff"))
                .end()
                .defaultSelectedDate(startOfWeek(selectedDate))
                .build();
        horizontalCalendar
                .setCalendarListener(new devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener() {

                    @Override
                    public void onDateSelected(Calendar date, int position) {
                        // centerDate is updated before the comparison, so re-selecting the current
                        // day changes nothing else and returns early.
                        centerDate = DateUtils2.format(date, "yyyy-M-d");

                        if (selectedDate != null) {
                            String prevDate = DateUtils2.format(selectedDate, "yyyy-M-d");
                            if (centerDate.equals(prevDate)) {
                                return;
                            }
                        }
                        futureRequest.setRequiredSlotsCount(null);
                        Timber.d("onDateSelected >>>>>>>  callAvaialbleTime:   " + centerDate + " , " + position);
                        // Without a preceding week change only centerDate and the missing-date log
                        // change; selectedDate, the header and the slot list stay as they were.
                        if (userScrolling) {
                            selectedDate = date;
                            userScrolling = false;
                            // The same date is pushed into the calendar's selection and config
                            // before refresh, so the strip highlights the day that selectedDate
                            // now holds.
                            horizontalCalendar.selectDate(selectedDate, false);
                            horizontalCalendar.getConfig().setSelectedDate(selectedDate.getTime());
                            horizontalCalendar.refresh();
                            centerDate = DateUtils2.format(date, "yyyy-M-d");
                            slotRequest.setRequiredSlotsCount(null);
                            Log.e("centerdate11", "callAvaialbleTime:   " + centerDate);
                            slotRequest.setCenterDate(centerDate);
                            String dateKey = DateUtils2.format(date, "yyyy-M-d");
                            // Three cases from the availability map: no entry or true loads the
                            // day's slots with future look-up, false shows the empty state without
                            // a request. A day stored false, such as an excluded date, therefore
                            // never triggers a fetch.
                            if (dateAvailability.get(dateKey) == null) {
                                loadTimeSlots(date, true);
                            } else if (dateAvailability.get(dateKey) != null && dateAvailability.get(dateKey)) {
                                loadTimeSlots(date, true);
                            } else if (dateAvailability.get(dateKey) != null && !dateAvailability.get(dateKey)) {
                                dateCaltv.setText(DateUtils2.format(date, "EEE, d MMM yyyy"));
                                noTextData.setText(String.format(getString(R.string.time_unavailable), AppSession.getInstance().getAppSettings().getAppointmentLable()));
                                noTextDataRlLyt.setVisibility(View.VISIBLE);
                                noTextData.setVisibility(View.VISIBLE);
                                timeslotRecyclerView.setVisibility(View.GONE);
                            }
                        }
                        // Runs after every selection of a new day, whether or not a week change
                        // preceded it.
                        logMissingDates();
                    }

                    @Override
                    public void onCalendarScroll(HorizontalCalendarView calendarView, int position, int dy) {
                        Timber.d("onDateSelected >>>>>>>  onCalendarScroll:   " + calendarView.getPositionOfCenterItem() + " , ");
                    }

                    @Override
                    public void onWeekChanged(Calendar localCalendar) {
                        // Makes the onDateSelected call below take the loading path.
                        userScrolling = true;
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("mode", "week");
                        AnalyticsHelper.logEvent(AnalyticsEvents.TimeslotEvents.WEEK_CHANGED, properties);
                        // The host hears of the week change before this fragment loads any slots.
                        weekListener.onWeekSelected(localCalendar);
                        // Re-dispatches to this listener's date selection handler.
                        onDateSelected(localCalendar, 55);
                        Log.i("onDateSelected", DateFormat.format("EEE, MMM d, yyyy", localCalendar).toString() + " - Position = ");
                    }
                });


        return view;
    }

    /**
     * Update cart.
     */
    private void requestCartUpdate() {
        // Builds a single Cart with one GuestCart per booked service, in session order, with the
        // loop index as its order. The id comes from the service, else from the variant, and an
        // entry with neither is still added without an id. The reply arrives through the cart
        // observer and is handled in handleCartResponse.
        UpdateCartListRequest updateCartListRequest = new UpdateCartListRequest();
        updateCartListRequest.setEnablePreRequisites(AppSession.getInstance().getAppSettings().isEnablePrerequisites());
        List<Cart> cartList = new ArrayList<>();
        Cart cartRequest = new Cart();
        List<GuestCart> guestCartRequests = new ArrayList<>();
        for (int i = 0; i < AppSession.getInstance().getBookedServices().size(); i++) {
            ServiceBookedModel serviceDetails = AppSession.getInstance().getBookedServices().get(i);
            GuestCart guestCartRequest = new GuestCart();
            guestCartRequest.setOrder(i);
            if (serviceDetails.getService() != null)
                guestCartRequest.setServiceId(serviceDetails.getService().getId());
            else if (serviceDetails.getVariant() != null) {
                guestCartRequest.setServiceId(serviceDetails.getVariant().getId());
            }
            guestCartRequests.add(guestCartRequest);
        }
        cartRequest.setGuestCartList(guestCartRequests);
        // Parallel group service ids are sent with the cart so the server can return an order for
        // the grouped services.
        cartRequest.setParallelGroup(AppUtils.getParallelGroupServiceIds());
        cartList.add(cartRequest);
        updateCartListRequest.setCartList(cartList);
        viewModel.updateCart(updateCartListRequest);
    }


    /**
     * Makes the whole change_link text a clickable span: indexOf of the string in itself is 0 and
     * the end is its full length.
     */
    private void setupChangeLink() {
        String changetext = getString(R.string.change_link);
        SpannableString changeLink = new SpannableString(changetext);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Tapping the link switches between simultaneous and sequential mode and requests
                // availability again.
                toggleParallelMode();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.link_color));
                textChange.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight
            }
        };
        changeLink.setSpan(clickableSpan, changetext.indexOf(getString(R.string.change_link)), getString(R.string.change_link).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textChange.setText(changeLink);
        textChange.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Both branches set the header text for the new mode and re-apply the parallel groups, which
     * also restarts the week search.
     */
    private void toggleParallelMode() {
        if (simultaneousMode) {
            simultaneousMode = false;
            lytParallelInfo.setVisibility(View.VISIBLE);
            textMessageHeader.setText(getString(R.string.sequential_message));
            textMessageDisc.setVisibility(View.GONE);
            applyParallelGroups();
        } else {
            simultaneousMode = true;
            lytParallelInfo.setVisibility(View.VISIBLE);
            textMessageHeader.setText(getString(R.string.simultaneuos_message));
            textMessageDisc.setVisibility(View.GONE);
            applyParallelGroups();
        }
    }

    private void applyParallelGroups() {
        // Only the first slot booking of slotRequest is changed; without any slot bookings the
        // request is sent unchanged.
        if (slotRequest.getSlotBookings() != null && slotRequest.getSlotBookings().size() >= 1) {
            List<SlotBooking> slotBookingRequest = slotRequest.getSlotBookings();
            List<ServiceBookedModel> serviceBookedModels = AppSession.getInstance().getBookedServices();
            SlotBooking bookings = slotBookingRequest.get(0);
            // Each requested service is matched by id, ignoring case, against a booked service's
            // service id first and then its variant id. The first match decides the parallel group
            // value, and a requested service with no match keeps its current value.
            if (simultaneousMode) {
                for (AppointmentService apsRequest : bookings.getServices()) {
                    for (ServiceBookedModel serviceBookedModel : serviceBookedModels) {
                        if (serviceBookedModel.getService() != null && apsRequest.getService() != null && !TextUtils.isEmpty(serviceBookedModel.getService().getId()) && !TextUtils.isEmpty(apsRequest.getService().getId())
                                && apsRequest.getService().getId().equalsIgnoreCase(serviceBookedModel.getService().getId())) {
                            apsRequest.setRequestedParallelGroupFk(serviceBookedModel.getService().getParallelGroupFK());
                            break;
                        } else if (serviceBookedModel.getVariant() != null && apsRequest.getService() != null && !TextUtils.isEmpty(serviceBookedModel.getVariant().getId()) && !TextUtils.isEmpty(apsRequest.getService().getId())
                                && apsRequest.getService().getId().equalsIgnoreCase(serviceBookedModel.getVariant().getId())) {
                            apsRequest.setRequestedParallelGroupFk(serviceBookedModel.getVariant().getParallelGroupFK());
                            break;
                        }
                    }
                }
            } else {
                for (AppointmentService apsRequest : bookings.getServices()) {
                    for (ServiceBookedModel serviceBookedModel : serviceBookedModels) {
                        if (serviceBookedModel.getService() != null && apsRequest.getService() != null && !TextUtils.isEmpty(serviceBookedModel.getService().getId()) && !TextUtils.isEmpty(apsRequest.getService().getId())
                                && apsRequest.getService().getId().equalsIgnoreCase(serviceBookedModel.getService().getId())) {
                            // In sequential mode the parallel group value is cleared for every
                            // matched service.
                            apsRequest.setRequestedParallelGroupFk(null);
                            break;
                        } else if (serviceBookedModel.getVariant() != null && apsRequest.getService() != null && !TextUtils.isEmpty(serviceBookedModel.getVariant().getId()) && !TextUtils.isEmpty(apsRequest.getService().getId())
                                && apsRequest.getService().getId().equalsIgnoreCase(serviceBookedModel.getVariant().getId())) {
                            apsRequest.setRequestedParallelGroupFk(null);
                            break;
                        }
                    }
                }
            }
        }
        Log.e("close", "close");
        // The look-up budget and switch are reloaded and the availability map cleared, so the
        // calendar marks and the week search start over for the changed request.
        remainingLookUpWeeks = slotSettings.getMaxLookUpWeeks();
        enableFutureLookUp = slotSettings.getEnableFutureLookUp();
        dateAvailability.clear();
        setLoading(true);
        // Forced, so the first week is fetched even when future look-up is off.
        requestAvailability(selectedDate, true, TimeslotFetchType.WEEK);
    }

    private void checkPrerequisites(OpenSlot slot) {
        // error ends up holding the last message produced and is shown only when isValidPre turns
        // false.
        String error = "";
        boolean isValidPre = true;
        HashMap<String, Boolean> map = new HashMap<>();
        List<ServicePreRequisite> servicePreRequisites = new ArrayList<>();
        // With prerequisites disabled in the app settings, or settings absent, the slot goes
        // straight to the reservation step below.
        if (AppSession.getInstance().getAppSettings() != null && AppSession.getInstance().getAppSettings().isEnablePrerequisites()) {
            boolean isSelectionConflict = false;
            // Every service of every slot booking in futureRequest is checked.
            for (SlotBooking slotBooking : futureRequest.getSlotBookings()) {
                for (AppointmentService service : slotBooking.getServices()) {
                    // Only a present service that enforces its prerequisites is checked.
                    if (service != null && service.getService() != null && service.getService().isEnforcePreRequisites()) {
                        // Each key of the returned map is a past prerequisite result; an absent
                        // map skips the checks for this service.
                        map = AppointmentUtils.checkPastPrerequisites(service.getService(), null);
                        error = String.format(getResources().getString(R.string.validity_alert_in_timeslots),
                                service.getService().getDisplayName() != null ? service.getService().getDisplayName() : service.getService().getName(),
                                AppointmentUtils.getLastAppointmentDate(service.getService(), service.getService().getPreRequisiteValidityDays(), null));
                        String lastAppointmentDate = AppointmentUtils.getLastAppointmentDate(service.getService(), service.getService().getPreRequisiteValidityDays(), null);
                        // A missing prerequisite type counts as 0, which takes the AND path unless
                        // OR_CONDITION has that value.
                        int prereqType = service.getService().getPrerequisiteType() != null ? service.getService().getPrerequisiteType() : 0;
                        if (map != null) {
                            for (String key : map.keySet()) {
                                boolean hasPastPrerequisite = map.get(key);
                                boolean isValidAppointment = AppointmentUtils.isPrerequisiteWithinDays(service.getService(), selectedDate, service.getService().getPreRequisiteValidityDays());
                                // The field is overwritten for each key and service, so after the
                                // loops it holds the last result.
                                prerequisiteValid = isValidAppointment;
                                // Both branches below keep only the last error found. In the
                                // first, a prerequisite counts as met when it is within its
                                // validity window or among the selected services: under AND
                                // isValidPre goes false on the first unmet one, under OR only
                                // when none is met.
                                if (hasPastPrerequisite && !isValidAppointment) {
                                    if (service.getService() != null && service.getService().getPrerequisites() != null) {
                                        servicePreRequisites = AppointmentUtils.sortPrerequisites(service.getService().getPrerequisites());
                                    }
                                    if (servicePreRequisites.size() > 0) {
                                        // Example with prerequisites A then B: under AND, A
                                        // outside its window and not selected in this booking
                                        // records A's error and stops. Under OR, the same A
                                        // records the error, and a met B then clears it and stops,
                                        // so the slot is allowed.
                                        boolean orRule = prereqType == PrereqType.OR_CONDITION.getValue();
                                        String unmetError = null;
                                        for (ServicePreRequisite preRequisite : servicePreRequisites) {
                                            Service preReqservice = new Service();
                                            preReqservice.setId(preRequisite.getId());
                                            preReqservice.setName(preRequisite.getName());
                                            // Reset for each prerequisite; it turns true when that
                                            // prerequisite's service is selected in the same slot
                                            // booking, which counts as met.
                                            isSelectionConflict = false;
                                            for (AppointmentService aps : slotBooking.getServices()) {
                                                if (aps != null && aps.getService() != null && aps.getService().getId() != null && aps.getService().getId().equalsIgnoreCase(preReqservice.getId())) {
                                                    isSelectionConflict = true;
                                                }
                                            }
                                            boolean isPrereqWithinDays = AppointmentUtils.isPrerequisiteWithinDays(preReqservice, selectedDate, preRequisite.getValidityDays());
                                            if (!isPrereqWithinDays && !isSelectionConflict) {
                                                if (unmetError == null) {
                                                    unmetError = String.format(getResources().getString(R.string.validity_alert_in_timeslots),
                                                            service.getService().getDisplayName() != null ? service.getService().getDisplayName() : service.getService().getName(),
                                                            AppointmentUtils.getLastAppointmentDate(preReqservice, preRequisite.getValidityDays(), lastAppointmentDate));
                                                }
                                                if (!orRule) {
                                                    break;
                                                }
                                            } else if (orRule) {
                                                unmetError = null;
                                                break;
                                            }
                                        }
                                        if (unmetError != null) {
                                            error = unmetError;
                                            isValidPre = false;
                                        }
                                    }
                                } else if (!hasPastPrerequisite && !isValidAppointment && prereqType == PrereqType.OR_CONDITION.getValue()) {
                                    if (service.getService() != null && service.getService().getPrerequisites() != null) {
                                        servicePreRequisites = AppointmentUtils.sortPrerequisites(service.getService().getPrerequisites());
                                    }
                                    if (servicePreRequisites.size() > 0) {
                                        for (ServicePreRequisite preRequisite : servicePreRequisites) {
                                            Service preReqservice = new Service();
                                            preReqservice.setId(preRequisite.getId());
                                            preReqservice.setName(preRequisite.getName());
                                            if (preRequisite.isPrerequisiteValid()) {
                                                boolean isPrereqWithinDays = AppointmentUtils.isPrerequisiteWithinDays(preReqservice, selectedDate, preRequisite.getValidityDays());
                                                if (!isPrereqWithinDays) {
                                                    error = String.format(getResources().getString(R.string.validity_alert_in_timeslots),
                                                            service.getService().getDisplayName() != null ? service.getService().getDisplayName() : service.getService().getName(),
                                                            AppointmentUtils.getLastAppointmentDate(preReqservice, preRequisite.getValidityDays(), lastAppointmentDate));
                                                    isValidPre = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(lastAppointmentDate) && !prerequisiteValid) {
                                    prerequisiteValid = false;
                                    DialogUtils.showAlert(getActivity(), "", error);
                                    isValidPre = false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            isValidPre = true;
            prerequisiteValid = true;
        }
        // Any failed check shows the stored error and stops; no reservation is made.
        if (!isValidPre) {
            DialogUtils.showAlert(getActivity(), "", error);
        } else if (map != null && map.size() == 0 || prerequisiteValid || isValidPre) {
            timeSlotListener.notifySlotsChanged(true);
            timeSlotAdapter.notifyDataSetChanged();
            if (!AppSession.getInstance().isReservationDeferred()) {
                reserveSlot(slot);
            }

        }
    }


    private void observeViewModel() {
        // cart update success event.
        viewModel.getCartResponse().observe(getViewLifecycleOwner(), this::onCartUpdated);
        // WEEK and MONTH availability both go to handleAvailabilityResponse with their fetch type,
        // and TIME_SLOT responses go to handleSlotsResponse.
        viewModel.getWeekSlots().observe(getViewLifecycleOwner(), this::onWeekSlotsLoaded);
        viewModel.getMonthSlots().observe(getViewLifecycleOwner(), this::onMonthSlotsLoaded);
        viewModel.getTimeSlots().observe(getViewLifecycleOwner(), this::onSlotsLoaded);
        viewModel.getFutureDays().observe(getViewLifecycleOwner(), this::onFutureDaysLoaded);
        viewModel.getReserveSlotResponse().observe(getViewLifecycleOwner(), this::onReserveSlotLoaded);
        viewModel.getServerError().observe(getViewLifecycleOwner(), this::onServerErrorChanged);
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::onLoadingChanged);
    }

    /**
     * Each observer callback drops null values before handing the value on.
     */
    private void onCartUpdated(UpdateCartListResponce updateCartListResponce) {
        if (updateCartListResponce != null)
            handleCartResponse(updateCartListResponce);
    }

    private void onWeekSlotsLoaded(AvailableTimeResponseModel availableTimeResponseModel) {
        if (availableTimeResponseModel != null) {
            handleAvailabilityResponse(availableTimeResponseModel, TimeslotFetchType.WEEK);
        }
    }

    private void onMonthSlotsLoaded(AvailableTimeResponseModel availableTimeResponseModel) {
        if (availableTimeResponseModel != null) {
            handleAvailabilityResponse(availableTimeResponseModel, TimeslotFetchType.MONTH);
        }
    }

    private void onSlotsLoaded(AvailableTimeResponseModel availableTimeResponseModel) {
        if (availableTimeResponseModel != null) {
            handleSlotsResponse(availableTimeResponseModel);
        }
    }

    private void onFutureDaysLoaded(List<FutureDay> futureDays) {
        if (futureDays != null) {
            applyFutureDays(futureDays);
        }
    }

    private void onReserveSlotLoaded(ReserveSlotResponse reserveSlotResponse) {
        if (reserveSlotResponse != null) {
            handleReserveSlot(reserveSlotResponse);
        }
    }

    private void onServerErrorChanged(Boolean serverError) {
        // Checked for null before unboxing; only a true value shows the server error.
        if (serverError != null && serverError) {
            onServerError();
        }
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading != null) {
            setLoading(loading);
        }
    }


    /**
     * Log missing dates.
     */
    private void logMissingDates() {
        // A week whose date key has no entry in the availability map gets a null status.
        for (Integer weekIndex : weekStatus.keySet()) {
            String selectedKey = weekDateMap.get(weekIndex);
            Timber.i("missing date and week  $$$$$$$$$$$$$ " + selectedKey + " >> week  >>" + weekIndex);
            if (dateAvailability.get(selectedKey) == null) {
                Timber.i("missing date and week ******************************  : " + selectedKey + " >> week  >> :  " + weekIndex);
                weekStatus.put(weekIndex, null);
            }

        }
    }

    /**
     * Prefetch missing month.
     */
    public void prefetchMissingMonth() {

        if (!enableFutureLookUp) {
            return;
        }
        // A clone, so the day set to the first of the month below leaves selectedDate unchanged.
        Calendar selectedCal = (Calendar) selectedDate.clone();
        // When the selected day's month equals the current month, all week starts of that month
        // are considered; otherwise only the selected day is looked up.
        if (selectedCal.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            selectedCal.set(Calendar.DATE, 1);
            List<Date> listDates = listMonthWeekStarts(selectedCal);
            Calendar actualCal = Calendar.getInstance();
            int actualcalweek = actualCal.get(Calendar.WEEK_OF_YEAR);
            List<Date> datesCopy = new ArrayList<>(listDates);
            // Iterates a copy because listDates is changed inside the loop. The loop variable
            // shadows the selectedDate field here.
            for (Date selectedDate : datesCopy) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(selectedDate);
                // A week start is dropped only when it lies before now and its week of the year is
                // below the current one. With the current week being week 20, a start in week 18
                // is dropped, while this week's own Sunday stays because its week number is equal.
                if (selectedDate.compareTo(actualCal.getTime()) < 0 && actualcalweek > cal.get(Calendar.WEEK_OF_YEAR)) {
                    listDates.remove(selectedDate);
                }
            }
            pendingDates.clear();
            int count = 0;
            for (Date pendingDate : listDates) {
                String slotsKey = DateUtils2.format(pendingDate, "yyyy-M-d");
                boolean available = (dateAvailability != null && dateAvailability.containsKey(slotsKey));
                // At most remainingLookUpWeeks week starts with no availability entry are queued.
                if (!available && count < remainingLookUpWeeks) {
                    pendingDates.add(pendingDate);
                    count++;
                }
            }
            if (pendingDates.size() > 0) {
                // The whole budget is spent, so later WEEK requests return early; MONTH requests
                // do not check the budget. Only the first queued week is fetched here; its MONTH
                // response removes it from the queue and schedules the next one.
                remainingLookUpWeeks = 0;
                Calendar tempDate = Calendar.getInstance();
                tempDate.setTime(pendingDates.get(0));
                requestAvailability(tempDate, false, TimeslotFetchType.MONTH);
            }
        } else {
            String slotsKey = DateUtils2.format(selectedDate, "yyyy-M-d");
            boolean available = (dateAvailability != null && dateAvailability.containsKey(slotsKey));
            if (!available) {

                // Not forced, so nothing is fetched when future look-up is disabled.
                requestAvailability(selectedDate, false, TimeslotFetchType.MONTH);
            }
        }
    }

    /**
     * Handle cart response.
     *
     * @param cartListResponse cartListResponse
     */
    private void handleCartResponse(UpdateCartListResponce cartListResponse) {
        // Only a non-empty cart list counts as success; each returned guest cart copies its order
        // onto the matching requested service.
        if (cartListResponse != null && cartListResponse.getCartList() != null && cartListResponse.getCartList().size() > 0) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("status", "success");
            properties.put("From", "timeslot");
            AnalyticsHelper.logEvent(AnalyticsEvents.ParallelBookingEvents.CART_UPDATED, properties);
            for (CartResponce cartResponse : cartListResponse.getCartList()) {
                List<GuestCart> guestCartRequestList = cartResponse.getGuestCartList();
                if (guestCartRequestList != null && guestCartRequestList.size() > 0) {
                    for (GuestCart guestCartRequest : guestCartRequestList) {
                        applyGuestCartOrder(guestCartRequest);
                    }
                }
            }
        } else {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("status", "failure");
            properties.put("From", "timeslot");
            AnalyticsHelper.logEvent(AnalyticsEvents.ParallelBookingEvents.CART_UPDATED, properties);
        }
        // Runs on both success and failure. The mode set from the session's preference is kept:
        // applyParallelGroups applies it, resets the look-up budget and fetches the first week.
        applyParallelGroups();
    }

    /**
     * Apply guest cart order.
     *
     * @param guestCartRequest the guest cart request
     */
    private void applyGuestCartOrder(GuestCart guestCartRequest) {
        // Only the first slot booking is updated, and only its first service whose id matches,
        // ignoring case, gets the order number.
        if (slotRequest.getSlotBookings() != null && slotRequest.getSlotBookings().size() >= 1) {
            List<SlotBooking> slotBookingRequest = slotRequest.getSlotBookings();
            SlotBooking bookings = slotBookingRequest.get(0);
            for (AppointmentService apsRequest : bookings.getServices()) {

                if (apsRequest.getService().getId().equalsIgnoreCase(guestCartRequest.getServiceId())) {
                    apsRequest.setOrderNo(guestCartRequest.getOrder());
                    break;
                }
            }
        }
    }

    /**
     * Collects the Sunday week starts that touch the given day's month. For a month that begins on
     * a Wednesday this gives the Sunday before the 1st, then the 5th, 12th, 19th and 26th, and
     * stops at the next Sunday, which falls in the following month.
     */
    private List<Date> listMonthWeekStarts(Calendar localCalendar) {
        int month = localCalendar.get(Calendar.MONTH);
        List<Date> dates = new ArrayList<>();
        Calendar local1 = startOfWeek(localCalendar);
        // The first week start is always taken, later ones only while still in the month.
        for (int weekMonth = month; month == weekMonth; weekMonth = local1.get(Calendar.MONTH)) {
            dates.add(local1.getTime());
            local1 = startOfNextWeek(local1);
        }
        return dates;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        // The picked day is stored in pickerCalendar, while the request sent is centered on the
        // current day and fetched as TIME_SLOT through futureRequest.
        if (c != pickerCalendar) {
            pickerCalendar.set(year, monthOfYear, dayOfMonth);
            futureRequest.setRequiredSlotsCount(null);
            String centertDate = DateUtils2.format(Calendar.getInstance(), "yyyy-M-d");
            futureRequest.setCenterDate(centertDate);
            viewModel.fetchAvailableTimes(futureRequest, TimeslotFetchType.TIME_SLOT);
        }

    }

    private void loadTimeSlots(Calendar date, boolean isFutureRequired) {
        Timber.i("calendar_api_called for date" + slotRequest.getCenterDate());
        dateCaltv.setText(DateUtils2.format(date, "EEE, d MMM yyyy"));

        String selectedKey = DateUtils2.format(date, "yyyy-M-d");
        // Future availability is requested only when the caller asks for it, guest selection
        // look-up is configured and the day has no availability entry yet.
        if (isFutureRequired && slotSettings.getGuestSelectionLookupWeeks() > 0) {
            if (dateAvailability != null && dateAvailability.containsKey(selectedKey)) {
                slotRequest.setCheckFutureAvailiblity(false);

            } else {
                slotRequest.setCheckFutureAvailiblity(true);
            }
        } else {
            slotRequest.setCheckFutureAvailiblity(false);
        }
        slotRequest.setRequiredSlotsCount(null);
        // Start date and required count are cleared so the request covers the center day itself.
        slotRequest.setStartDateForSlots(null);
        viewModel.fetchAvailableTimes(slotRequest, TimeslotFetchType.TIME_SLOT);
        // Queues the following week starts without availability entries. With a guest selection of
        // 3 weeks, the next two Sundays after the date are checked; the queue is drained after the
        // slot response through scheduleDelayedPrefetch.
        if (isFutureRequired && slotSettings.getGuestSelectionLookupWeeks() > 1) {

            int prefectWeeks = slotSettings.getGuestSelectionLookupWeeks() - 1;
            Calendar temp = startOfNextWeek(date);
            // The queue is replaced, not extended, each time a day is loaded with future look-up.
            pendingDates.clear();
            while (prefectWeeks != 0) {
                String slotsKey = DateUtils2.format(temp, "yyyy-M-d");
                if (dateAvailability == null || !dateAvailability.containsKey(slotsKey)) {
                    pendingDates.add(temp.getTime());
                }
                temp = startOfNextWeek(temp);
                prefectWeeks--;
            }
        }

    }

    /**
     * A copy of the request in the arguments: within one process the arguments hand back the very
     * object that slotRequest and futureRequest hold.
     */
    private AvailableTimeRequestModel copyOfRequestArgument() {
        // The JSON round trip produces an independent copy of the fields Gson serializes, so
        // changes to it do not reach the argument object.
        AvailableTimeRequestModel request = getArguments().getParcelable("timeslot_req_data");
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(request), AvailableTimeRequestModel.class);
    }

    private void searchAvailability() {

        // Sent as a WEEK request with future availability checked, centered on the selected day;
        // unlike requestAvailability it neither spends budget nor sets pendingWeekStart.
        AvailableTimeRequestModel availableTimeRequest = copyOfRequestArgument();
        availableTimeRequest.setRequiredSlotsCount(AppConstants.DEFAULT_REQUIRED_SLOTS_COUNT);
        availableTimeRequest.setCenterDate(DateUtils2.format(selectedDate, "yyyy-M-d"));
        availableTimeRequest.setRequiredSlotsCount(null);
        availableTimeRequest.setCheckFutureAvailiblity(true);
        viewModel.fetchAvailableTimes(availableTimeRequest, TimeslotFetchType.WEEK);
    }


    /**
     * "yyyy-M-d" day to availability: true has slots, false has none, and no entry means unknown.
     * It is written by applyFutureDays and displaySlots, cleared by applyParallelGroups, and
     * handed by reference to the calendar and to callers of getDateAvailability.
     */
    private HashMap<String, Boolean> dateAvailability = new HashMap<>();

    private void requestAvailability(Calendar localCalendar, boolean force, TimeslotFetchType timeslotFetchType) {
        // With the budget spent, a WEEK request clears pendingWeekStart so fetchNextWeek stops the
        // chain.
        if (remainingLookUpWeeks == 0 && timeslotFetchType == TimeslotFetchType.WEEK) {
            this.pendingWeekStart = null;
            return;
        }
        if (!force && !enableFutureLookUp) {
            return;
        }
        // A copy, so setting its center date and start date here leaves slotRequest and
        // futureRequest unchanged.
        AvailableTimeRequestModel availableTimeRequest = copyOfRequestArgument();
        availableTimeRequest.setCheckFutureAvailiblity(true);
        // Remembers the week being fetched, so fetchNextWeek can move one week ahead from it.
        this.pendingWeekStart = startOfWeek(localCalendar);
        String centerDate1 = DateUtils2.format(startOfWeek(localCalendar), "yyyy-M-d");
        availableTimeRequest.setCenterDate(centerDate1);
        // Center date and slot start date are both the Sunday of the given day's week.
        availableTimeRequest.setStartDateForSlots(centerDate1);
        availableTimeRequest.setRequiredSlotsCount(null);
        // Only WEEK requests spend budget: with a budget of 3, the first week and at most two
        // retries are fetched.
        if (timeslotFetchType != TimeslotFetchType.MONTH) {
            remainingLookUpWeeks--;
        }
        viewModel.fetchAvailableTimes(availableTimeRequest, timeslotFetchType);
    }

    private Calendar pendingWeekStart;

    /**
     * Calendar.SUNDAY is 1, so the offset is 1 minus the weekday: a Thursday (5) moves back 4
     * days, and a Sunday stays put. The week start is Sunday whatever the locale's first day of
     * the week.
     */
    private Calendar startOfWeek(Calendar now) {
        Calendar localCalendar = (Calendar) now.clone();
        localCalendar.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - localCalendar.get(Calendar.DAY_OF_WEEK));
        return localCalendar;
    }

    /**
     * Same offset plus 7: a Thursday moves 3 days ahead and a Sunday a full week.
     */
    private Calendar startOfNextWeek(Calendar now) {
        Calendar localCalendar = (Calendar) now.clone();
        localCalendar.add(Calendar.DAY_OF_YEAR, (Calendar.SUNDAY - localCalendar.get(Calendar.DAY_OF_WEEK)) + 7);
        return localCalendar;
    }

    /**
     * Keeps the weekday; fetchNextWeek applies it to a week start that is already a Sunday.
     */
    private Calendar plusOneWeek(Calendar now) {
        Calendar localCalendar = (Calendar) now.clone();
        localCalendar.add(Calendar.DAY_OF_YEAR, 7);
        return localCalendar;
    }

    /**
     * True on the first available day whose date is not excluded; null or empty input gives false.
     */
    private boolean hasAvailableFutureDay(List<FutureDay> futureDays) {
        if (futureDays != null) {
            for (FutureDay futureDay : futureDays) {
                String dateKey = DateUtils2.convertFormat(futureDay.getDay(), "yyyy-M-d'T'HH:mm:ss", "yyyy-M-d");
                if (futureDay.getAvailable() && !excludedDates.contains(dateKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void requestLogin(final OpenSlot openSlot) {
        // The slot is kept in the session so onActivityResult can reserve it once login returns
        // with request code 118.
        AppSession.getInstance().setSelectedSlot(openSlot);
        Intent i = new Intent(getActivity(), SocialLoginActivity.class);
        i.putExtra("login_from", "from_timeslot_screen");
        startActivityForResult(i, 118);
    }

    private void showOpenSlots(List<OpenSlot> openSlots) {
        // A new adapter is built on every call, bound to this fragment as its selection listener.
        this.openSlots = openSlots;
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        timeSlotAdapter = new TimeSlotTimeAdapter(this, openSlots);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        timeslotRecyclerView.setItemAnimator(null);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        timeslotRecyclerView.setLayoutManager(layoutmanager);
        // Added only once, because calling addItemDecoration again would add a second set of
        // offsets.
        if (!decorationAdded) {
            timeslotRecyclerView.addItemDecoration(itemDecoration);
            decorationAdded = true;
        }
        timeslotRecyclerView.setAdapter(timeSlotAdapter);
        // The layout manager that stays is the three-column vertical staggered grid set after the
        // adapter.
        timeslotRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        timeslotRecyclerView.setNestedScrollingEnabled(false);
        timeslotRecyclerView.setItemAnimator(null);
    }

    private void updateCalendarDates(HashMap<String, Boolean> dateAvailability) {
        // The map is passed by reference, then the selection is re-applied and refresh redraws the
        // day marks.
        horizontalCalendar.getConfig().setDateAvailability(dateAvailability);
        horizontalCalendar.getConfig().setSelectedDate(selectedDate.getTime());
        horizontalCalendar.refresh();
    }

    private void applyFutureDays(List<FutureDay> futureDays) {
        if (futureDays != null) {
            for (FutureDay futureDay : futureDays) {
                // Future days come as "yyyy-M-d'T'HH:mm:ss" and are stored under "yyyy-M-d";
                // excluded days are stored as false whatever the server says, and later entries
                // overwrite earlier ones.
                String dateKey = DateUtils2.convertFormat(futureDay.getDay(), "yyyy-M-d'T'HH:mm:ss", "yyyy-M-d");
                if (!excludedDates.contains(dateKey)) {
                    dateAvailability.put(dateKey, futureDay.getAvailable());
                } else {
                    dateAvailability.put(dateKey, false);
                }
            }
        }
        updateCalendarDates(dateAvailability);
        // The host can then update its own empty state from the new map.
        if (timeSlotListener != null) {
            timeSlotListener.refreshEmptyState();
        }
    }


    public HashMap<String, Boolean> getDateAvailability() {
        return dateAvailability;
    }

    /**
     * Adds the day part headers to the received slots and shows them.
     */
    private void handleSlotsResponse(AvailableTimeResponseModel availableTimeResponse) {
        // Header rows are added in this order: a morning header at the front, then an afternoon
        // header before the first slot between 12 and 16, then an evening header before the first
        // slot from 16 on. Slots at 9, 13 and 17 become Morning, 9, Afternoon, 13, Evening, 17.
        timeSlots.clear();
        if (availableTimeResponse.getOpenSlots() != null && availableTimeResponse.getOpenSlots().size() > 0) {
            timeSlots.addAll(availableTimeResponse.getOpenSlots());
            addMorningHeader();
            addAfternoonHeader();
            addEveningHeader();
        }
        // Starts draining the week starts queued by loadTimeSlots, one delayed MONTH request at a
        // time.
        scheduleDelayedPrefetch();
        displaySlots(timeSlots, availableTimeResponse.getFutureDays());
    }

    private void addMorningHeader() {
        // Relies on the slots arriving in time order: only the first slot is checked, and a header
        // row has view type 1 and its label in the time field.
        if (DateUtils2.getHour(timeSlots.get(0).getTime()) < 12) {
            OpenSlot morningHeaderSlot = new OpenSlot();
            morningHeaderSlot.setViewType(1);
            morningHeaderSlot.setTime(getString(R.string.morning));
            timeSlots.add(0, morningHeaderSlot);
        }
    }

    private void addEveningHeader() {
        for (OpenSlot openSlot : timeSlots) {
            // Computed on the first pass, before any insertion, so it points at the last slot.
            int lastPosition = timeSlots.size() - 1;
            if (DateUtils2.getHour(openSlot.getTime()) >= 16) {
                int index = timeSlots.indexOf(openSlot);
                OpenSlot eveningHeaderSlot = new OpenSlot();
                eveningHeaderSlot.setViewType(1);
                eveningHeaderSlot.setTime(getString(R.string.evening));
                try {
                    // When the last slot of the day is after 20, the header uses the evening_only
                    // label instead.
                    if (DateUtils2.getHour(timeSlots.get(lastPosition).getTime()) > 20) {
                        eveningHeaderSlot.setTime(getString(R.string.evening_only));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeSlots.add(index, eveningHeaderSlot);
                // Stops right after inserting, because the for-each would throw
                // ConcurrentModificationException on its next step over the changed list.
                break;
            }
        }
    }

    private void addAfternoonHeader() {
        for (OpenSlot openSlot : timeSlots) {
            int hour = DateUtils2.getHour(openSlot.getTime());
            if (hour >= 12 && hour < 16) {
                int index = timeSlots.indexOf(openSlot);
                OpenSlot noonHeaderSlot = new OpenSlot();
                noonHeaderSlot.setViewType(1);
                noonHeaderSlot.setTime(getString(R.string.afternoon));
                // Stops after one insertion for the same reason, so only the first afternoon slot
                // gets a header.
                timeSlots.add(index, noonHeaderSlot);
                break;
            }
        }
    }


    /**
     * Week start dates still to be prefetched.
     */
    private List<Date> pendingDates = new ArrayList<>();

    /**
     * schedule delayed fetch of pending week.
     */
    private void scheduleDelayedPrefetch() {
        // Each MONTH response removes the queue head and calls this again, so the queue is fetched
        // one week at a time with the configured delay in between, until it is empty.
        if (pendingDates.size() > 0) {
            prefetchRunnable = () -> prefetchPendingWeek();
            handler.postDelayed(prefetchRunnable, slotSettings.getAvailableSlotsLookupDelay());
        }
    }

    /**
     * Prefetch pending week.
     */
    private void prefetchPendingWeek() {
        if (pendingDates.size() > 0) {
            Calendar tempDate = Calendar.getInstance();
            tempDate.setTime(pendingDates.get(0));
            // Not forced and of type MONTH, so it does nothing with future look-up disabled and
            // never spends the WEEK budget.
            requestAvailability(tempDate, false, TimeslotFetchType.MONTH);
        }
    }


    /**
     * Shows the open slots of the selected date, or the empty state when there are none.
     *
     * @param openSlots   slots to show
     * @param futureDates availability of future dates
     */
    public void displaySlots(List<OpenSlot> openSlots, List<FutureDay> futureDates) {
        // Without a selected date the key stays empty, which always leads to the empty state
        // below.
        String selectedKey = "";
        if (selectedDate != null) {
            selectedKey = DateUtils2.format(selectedDate.getTime(), "yyyy-M-d");
        }


        // Slots are shown only for a day that is not excluded; the list passed in already contains
        // the header rows.
        if (openSlots != null && openSlots.size() > 0 && !TextUtils.isEmpty(selectedKey) && !excludedDates.contains(selectedKey)) {
            showOpenSlots(openSlots);
            timeslotRecyclerView.setVisibility(View.VISIBLE);
            noTextData.setVisibility(View.GONE);
            findavailDates.setVisibility(View.GONE);
            noTextDataRlLyt.setVisibility(View.GONE);
            // The outcome is stored for the selected day, so the calendar marks it and a later
            // selection of it either loads again (true) or shows the empty state directly (false).
            if (!TextUtils.isEmpty(selectedKey))
                dateAvailability.put(selectedKey, true);
            timeslotRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noTextDataRlLyt.setVisibility(View.VISIBLE);
            noTextData.setVisibility(View.VISIBLE);
            noTextData.setText(String.format(getString(R.string.time_unavailable), AppSession.getInstance().getAppSettings().getAppointmentLable()));
            timeslotRecyclerView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(selectedKey))
                dateAvailability.put(selectedKey, false);
            // Each day with no slots is reported as a warning with the request's center id.
            if (futureRequest != null && selectedDate != null) {
                ErrorReporter.getInstance().logWarning(String.format("No Time Slots available for Date: %s",
                        selectedDate.getTime().toString()), "Time Slot",
                        futureRequest.getCenterId(), null);
            }
        }
        // Future days in the same response update the map and the calendar after the selected
        // day's own entry.
        if (futureDates != null) {
            applyFutureDays(futureDates);
        }

    }

    public void handleAvailabilityResponse(AvailableTimeResponseModel availableTimeResponse, TimeslotFetchType timeslotFetchType) {
        // WEEK responses have three outcomes: open slots, only an available future day, or
        // nothing. The first two hand a date to the host and end the week chain; the third retries
        // the next week while budget remains.
        if (timeslotFetchType == TimeslotFetchType.WEEK) {
            if (availableTimeResponse != null && availableTimeResponse.getOpenSlots() != null && availableTimeResponse.getOpenSlots().size() > 0) {
                // The first open slot's time gives the date handed to the host.
                Date response1 = DateUtils2.parse(availableTimeResponse.getOpenSlots().get(0).getTime(), "yyyy-M-d'T'HH:mm:ss");
                String selectedKey = DateUtils2.format(selectedDate.getTime(), "yyyy-M-d");
                setLoading(false);
                // Both branches amount to "unless the selected day is already known to have
                // slots": a stored false or no entry lets the host move to the found date, and a
                // stored true keeps the user's day.
                if (dateAvailability != null && selectedDate != null) {
                    if ((dateAvailability.containsKey(selectedKey) && !dateAvailability.get(selectedKey))) {
                        pendingWeekStart = null;
                        timeSlotListener.onDateChosen(response1);
                    } else if (!dateAvailability.containsKey(selectedKey)) {
                        pendingWeekStart = null;
                        timeSlotListener.onDateChosen(response1);
                    }
                }
            } else if (availableTimeResponse != null && hasAvailableFutureDay(availableTimeResponse.getFutureDays())) {
                setLoading(false);
                // The first available, non-excluded future day is chosen; the break stops at it.
                for (FutureDay futureDay : availableTimeResponse.getFutureDays()) {
                    String dateKey = DateUtils2.convertFormat(futureDay.getDay(), "yyyy-M-d'T'HH:mm:ss", "yyyy-M-d");
                    if (futureDay.getAvailable() && !excludedDates.contains(dateKey)) {
                        Date date = DateUtils2.parse(futureDay.getDay(), "yyyy-M-d'T'HH:mm:ss");
                        String selectedKey = DateUtils2.format(selectedDate.getTime(), "yyyy-M-d");
                        if (dateAvailability != null && selectedDate != null) {
                            if ((dateAvailability.containsKey(selectedKey) && !dateAvailability.get(selectedKey))) {
                                pendingWeekStart = null;
                                timeSlotListener.onDateChosen(date);
                            } else if (!dateAvailability.containsKey(selectedKey)) {
                                pendingWeekStart = null;
                                timeSlotListener.onDateChosen(date);
                            }
                        }
                        break;
                    }
                }
            } else {
                String selectedKey = DateUtils2.format(selectedDate.getTime(), "yyyy-M-d");
                // A selected day already known to have slots needs no further search, so only a
                // log line is written.
                if (dateAvailability != null && selectedDate != null
                        && dateAvailability.containsKey(selectedKey) && dateAvailability.get(selectedKey)) {
                    FileLogger.peekInstance().writeLog(TimeslotFragmentNew.class.getName(), "No need to fetch for Next week, since Slots are available for the" +
                            " selected Day");
                } else {
                    com.cytevik.customer.models.appointment.Error error = availableTimeResponse.getError();
                    String errorMsg = null;
                    // For status code 437 the message comes from ErrorMessages by its code text,
                    // else from the emp_not_evailable string; the therapist label fills three
                    // placeholders.
                    if (error != null && error.getStatusCode() == 437) {
                        if (ErrorMessages.BY_STATUS_CODE.get("" + error.getStatusCode()) != null) {
                            errorMsg = ErrorMessages.BY_STATUS_CODE.get("" + error.getStatusCode());
                        } else {
                            errorMsg = getString(R.string.emp_not_evailable);
                        }
                        noTextData.setText(String.format(errorMsg, LabelProvider.getTherapistLabel(), LabelProvider.getTherapistLabel(), LabelProvider.getTherapistLabel()));
                    } else {
                        noTextData.setText(String.format(getString(R.string.time_unavailable),
                                AppSession.getInstance().getAppSettings().getAppointmentLable()));
                    }
                    noTextDataRlLyt.setVisibility(View.VISIBLE);
                    noTextData.setVisibility(View.VISIBLE);
                    findavailDates.setVisibility(View.GONE);
                    // With budget left, the next week is fetched after the configured delay: with
                    // a starting budget of 3, weeks 0, 1 and 2 are tried before this else branch
                    // stops.
                    if (remainingLookUpWeeks > 0) {
                        retryRunnable = () -> fetchNextWeek();
                        handler.postDelayed(retryRunnable, slotSettings.getAvailableSlotsLookupDelay());
                    } else {
                        // The search ends: loading stops, the calendar returns to the selected day
                        // and the week chain is cleared.
                        setLoading(false);
                        scrollToDate(selectedDate);
                        this.pendingWeekStart = null;
                    }
                }
            }
        } else if (timeslotFetchType == TimeslotFetchType.MONTH) {
            // A MONTH response completes the queued week at the head of pendingDates, and the next
            // one is scheduled.
            if (pendingDates.size() > 0) {
                pendingDates.remove(0);
            }
            scheduleDelayedPrefetch();
        }
        // Future days are applied for every fetch type, after the type-specific handling.
        if (availableTimeResponse != null && availableTimeResponse.getFutureDays() != null) {
            applyFutureDays(availableTimeResponse.getFutureDays());
        }

    }

    private void fetchNextWeek() {
        // Once a found date or a spent budget has cleared pendingWeekStart, a pending retry does
        // nothing.
        if (pendingWeekStart != null) {
            this.pendingWeekStart = plusOneWeek(pendingWeekStart);
            requestAvailability(pendingWeekStart, false, TimeslotFetchType.WEEK);
        }
    }


    public void handleReserveSlot(final ReserveSlotResponse reserveSlotResponse) {
        // Stored first, because openReviewPrice puts this field into the intent.
        this.reserveResponse = reserveSlotResponse;
        if (reserveSlotResponse.getIsReserved()) {
            timeslotRecyclerView.setVisibility(View.VISIBLE);
            openReviewPrice(reserveSlotResponse.getReservationId(), reserveSlotResponse.getInvoiceId(), reserveSlotResponse.getBlockingTime(), reserveSlotResponse.getBookingId());
            noTextData.setVisibility(View.GONE);
        } else if (reserveSlotResponse.getError() != null) {
            if (futureRequest != null) {
                ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s",
                        reserveSlotResponse.getError().getMessage(), reserveSlotResponse.getError().getStatusCode()),
                        "Reservation", futureRequest.getCenterId(), null);
            }
            AppUtils.showSnackBar(fragmentSlotRl, reserveSlotResponse.getError().getMessage());
        }

    }

    private void openReviewPrice(String reservationId, String invoiceId, int blockingTime, String bookingId) {
        // The selected slot is cleared from the session, so a later login result does not reserve
        // it again.
        AppSession.getInstance().setSelectedSlot((OpenSlot) null);
        if (getActivity() != null) {
            HashMap<String, String> properties = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.TimeslotEvents.SLOT_RESERVED, properties);
            Intent intent = new Intent(getActivity(), ReviewPriceActivity.class);
            intent.putExtra("invoice_id", invoiceId);
            intent.putExtra("reservation_id", reservationId);
            intent.putExtra("blockout time", blockingTime);
            intent.putExtra("booking_id", bookingId);
            intent.putExtra("reserveslot_response", reserveResponse);
            intent.putExtra("invoice_response", invoiceResponse);
            // A reschedule starts the review screen with request code 143, and a RESULT_OK for
            // that code finishes the host activity in onActivityResult.
            if (isReschedule) {
                startActivityForResult(intent, 143);

            } else {
                startActivity(intent);
            }
        }

    }

    public void onServerError() {
        showServerError();
    }

    /**
     * The slot list is hidden either way; the empty-state panel appears only when the last shown
     * list was empty.
     */
    private void showServerError() {
        timeslotRecyclerView.setVisibility(View.GONE);
        findavailDates.setVisibility(View.GONE);
        AppUtils.showSnackBar(fragmentSlotRl, getString(R.string.internal_server_error));

        if (openSlots != null && openSlots.size() < 1) {
            noTextDataRlLyt.setVisibility(View.VISIBLE);
        } else {
            noTextDataRlLyt.setVisibility(View.GONE);
        }
    }

    public void setLoading(boolean isLoading) {
        // Every loading change goes to the host cast in onAttach.
        loadingHost.showLoading(isLoading);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending retry and prefetch callbacks are removed so they do not run after the view is
        // gone, since they update views and send requests.
        if (retryRunnable != null) {
            handler.removeCallbacks(retryRunnable);
        }
        if (prefetchRunnable != null) {
            handler.removeCallbacks(prefetchRunnable);
        }
    }

    @Override
    public void onSlotSelected(OpenSlot openSlot) {
        // The slot is kept in the session before the checks, and reserveSlot reads it from there
        // after a login.
        AppSession.getInstance().setSelectedSlot(openSlot);
        checkPrerequisites(openSlot);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the slot list when this page becomes visible to the user again.
        if (isVisibleToUser && timeSlotAdapter != null) {
            timeSlotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login a LoginSuccessEvent is posted and the slot kept by requestLogin
        // is reserved, if the session still holds it.
        if (resultCode == Activity.RESULT_OK && requestCode == 118) {
            EventBus.getDefault().post(new LoginSuccessEvent());
            if (AppSession.getInstance().getSelectedSlot() != null) {
                reserveSlot(AppSession.getInstance().getSelectedSlot());
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 143 && getActivity() != null) {
            getActivity().finish();
        }
    }

    private void reserveSlot(OpenSlot slot) {
        // Built from futureRequest, the chosen slot and the reschedule flag; the response comes
        // back through the reserve observer into handleReserveSlot.
        ReserveSlotRequest reserveSlotRequest = AppUtils.prepareReserveSlotRequest(getActivity(), futureRequest, slot, isReschedule);
        viewModel.reserveSlot(reserveSlotRequest);
    }

    private void scrollToDate(Calendar slotDate) {
        horizontalCalendar.selectDate(slotDate, true);
        horizontalCalendar.refresh();
        int diff = horizontalCalendar.positionOfDate(slotDate);
        // Centers on the Wednesday of the day's week: a Friday (6) at position p gives p + 4 - 6 =
        // p - 2, the middle of the seven days on screen.
        horizontalCalendar.centerCalendarToPosition(diff + 4 - slotDate.get(Calendar.DAY_OF_WEEK));
    }

    @Override
    @OnClick(R.id.findavailDates)
    public void onClick(View view) {
        // Bound both as the ButterKnife click handler and as the View.OnClickListener; only the
        // find-available-dates view starts a search.
        if (view.getId() == R.id.findavailDates) {
            searchAvailability();
        }
    }

    /**
     * Entry point for the host to move to a day: it selects and centers the day's week like
     * scrollToDate, points slotRequest at the day and loads its slots.
     */
    public void setSelectedDate(Calendar date, boolean isFuture) {
        this.selectedDate = date;
        horizontalCalendar.selectDate(selectedDate, true);
        horizontalCalendar.refresh();
        this.selectedDate = date;
        int diff = horizontalCalendar.positionOfDate(date);
        horizontalCalendar.centerCalendarToPosition(diff + 4 - date.get(Calendar.DAY_OF_WEEK));
        String dateWeek = DateUtils2.format(date, "yyyy-M-d");
        slotRequest.setCenterDate(dateWeek);
        loadTimeSlots(date, isFuture);
    }


    /**
     * The host is told of each week change before this fragment loads the slots of the newly
     * selected day.
     */
    public interface WeekSelectionListener {
        void onWeekSelected(Calendar week);
    }


}
