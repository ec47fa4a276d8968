/*
 * Shows a quick-book card built from a parcelled past booking: first main service, center,
 * therapist choice, add-ons and a few open time slots. Slot lookup is a small state machine on
 * therapistSearchStep: ask for slots, check the requested therapist's roster when none return,
 * retry once with any therapist, else show a "find slots" link. Each user action clears the shared
 * AppSession booked-services list and requests catalog details for every main service. Once all
 * responses arrive, finishing-service and mandatory add-on screens run as needed before
 * proceedWithBooking reserves the slot, opens the time-slot screen or opens the therapist picker,
 * depending on which flag the action set.
 */
package com.cytevik.customer.screen.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.models.appointment.QBApptBooking;
import com.cytevik.customer.models.appointment.QBApptService;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.enums.GenderAnotherDeprecated;
import com.cytevik.customer.screen.addon.AddonSelectionActivity;
import com.cytevik.customer.screen.common.TimeSlotCommonAdapter;
import com.cytevik.customer.screen.review.ReviewPriceActivity;
import com.cytevik.customer.screen.service.FinishingServiceSelectionActivity;
import com.cytevik.customer.screen.therapist.TherapistPickerActivity;
import com.cytevik.customer.screen.timeslot.TimeSlotActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the view side of QuickBookContract, receiving presenter callbacks, and as the listener
 * for slot taps from TimeSlotCommonAdapter and for the card's clickable texts.
 */
public class QuickBookFragment extends BaseFragment implements View.OnClickListener,
        TimeSlotCommonAdapter.TimeSlotListener, QuickBookContract.Callbacks {
    private static final String TAG = QuickBookFragment.class.getSimpleName();
    @BindView(R.id.quickbook_modifyservices)
    ImageView quickbookModifyservices;
    @BindView(R.id.quickbook_centername)
    TextView quickbookCentername;
    @BindView(R.id.quickbook_therapist_txt)
    TextView quickbookTherapistTxt;
    @BindView(R.id.quickbook_more_slots_text)
    TextView quickbookMoreTimeSlots;
    @BindView(R.id.quicktimeslot_recyclerview)
    RecyclerView quicktimeslotRecyclerview;
    @BindView(R.id.quicktimeslot_find_slot_txt)
    TextView quicktimeslotFindSlotTxt;
    @BindView(R.id.quicktimeslot_lyt_progressbar)
    ProgressBar quicktimeslotLytProgressbar;
    @BindView(R.id.quickbook_full)
    CardView quickbookFull;
    @BindView(R.id.quickbook_servicename_txt)
    TextView quickbookServicenameTxt;
    @BindView(R.id.quickbook_addon_label_txt)
    TextView addonsLabel;
    @BindView(R.id.quickbook_addons_names_txt)
    TextView addonsTV;
    @BindView(R.id.quickbook_more_services)
    TextView moreServicesTv;
    /**
     * Booking read from the arguments in onCreateView; when it is null no setup runs and the
     * presenter is never created.
     */
    private QBApptBooking quickBook;
    private LoadingListener2 loadingListener;
    private QuickBookContract.Presenter presenter;
    /**
     * Set by onSlotSelected so that, once service details are loaded, proceedWithBooking reserves
     * selectedSlot instead of opening another screen; cleared at the end of every
     * proceedWithBooking.
     */
    private boolean isSlotSelected;
    private int adapterPosition;
    /**
     * Set by the more-slots and find-slot links, and after finishing-service prompts, so
     * proceedWithBooking opens the full time-slot screen; handleFinishingResult only acts while it
     * is true.
     */
    private boolean isFindingSlots;
    private OpenSlot selectedSlot;
    private String centerId;
    /**
     * Written as a side effect of getTherapistLabel: null unless the service asks for a specific
     * therapist, then that therapist's id. fetchSlotsForService reads it right after making that
     * call.
     */
    private String therapistId;
    private QBApptService primaryService;
    private ReserveSlotResponse reserveSlotResponse;
    private QuickBookDialogFragment dialogFragment;
    /**
     * Lookup progress: 0 for the first request, 1 after an empty first result, 2 while retrying
     * with any therapist, 3 after an empty retry for a specific therapist. Above 2,
     * requestAvailableTimes returns at once; setting 3 and calling tryNextTherapistStep gives 4,
     * the find-slots state.
     */
    private int therapistSearchStep = 0;
    /**
     * Counts service-detail responses, errors included, since the last user action reset it; the
     * booking step runs when it equals the number of main services.
     */
    private int responseCount = 0;
    /**
     * Services that are not add-ons, in booking order; index 0 is the primary service shown on the
     * card.
     */
    List<QBApptService> mainServices = new ArrayList<>();
    AvailableTimeRequestModel timeSlotRequest;
    /**
     * Every service of the booking plus the selected add-ons nested under main ones; used to find
     * add-on entries and the first service's therapist request.
     */
    List<QBApptService> allServices = new ArrayList<QBApptService>();
    HashMap<String, List<AppointmentService>> serviceAppointments = new HashMap<String, List<AppointmentService>>();
    /**
     * One row per main service for the "more services" dialog, filled in setupBooking.
     */
    List<QuickBookServiceItem> serviceItems = new ArrayList<>();
    @BindView(R.id.slots_lyt)
    LinearLayout slotsLyt;
    /**
     * While true, onActivityResult may reopen finishing-service pickers; set again by each details
     * round and each more-slots tap, cleared after a reopening pass.
     */
    private boolean finishingCheckPending = true;

    /**
     * Arguments are stored under the same keys onCreateView reads back; adapterPosition is only
     * used in the therapist text's content description.
     */
    public static QuickBookFragment newInstance(QBApptBooking quickBooking, int adapterPosition) {
        Bundle args = new Bundle();
        QuickBookFragment fragment = new QuickBookFragment();
        args.putParcelable("home_quickbook", quickBooking);
        args.putInt("adapter_position", adapterPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement LoadingListener2, otherwise this cast throws
        // ClassCastException during attach.
        loadingListener = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_quickbook, container, false);
        ButterKnife.bind(this, view);
        // A missing arguments bundle throws here and is only logged, leaving quickBook null so no
        // setup happens.
        try {
            quickBook = getArguments().getParcelable("home_quickbook");
            adapterPosition = getArguments().getInt("adapter_position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (quickBook != null) {
            // A booking without its own center id falls back to the center currently held in
            // AppSession.
            if (quickBook.getCenterId() != null) {
                centerId = quickBook.getCenterId();
            } else {
                centerId = AppSession.getInstance().getCenter().getCenterId();
            }
            setupBooking();
        }
        return view;
    }

    /**
     * Sorts the booking's services, decides how the slot lookup starts, then fills the card views
     * and underlines the two slot links.
     */
    private void setupBooking() {
        serviceItems.clear();
        mainServices.clear();
        // Every service goes into allServices; only non-add-ons become main services, and their
        // selected add-ons follow them. Example: [massage with add-on X, add-on Y] gives
        // mainServices [massage] and allServices [massage, X, Y].
        for (QBApptService service : quickBook.getServices()) {
            allServices.add(service);
            if (!service.getIsAddon()) {
                mainServices.add(service);
                if (service.getHasAddons() && service.getSelectedAddons() != null && service.getSelectedAddons().size() > 0) {
                    for (QBApptService addon : service.getSelectedAddons()) {
                        allServices.add(addon);
                    }
                }
            }
        }
        if (mainServices.size() > 0) {
            primaryService = mainServices.get(0);
        }
        // Add-on names are shown only for the primary service; when it has none the text stays
        // empty and bindServiceDetails hides both add-on views.
        if (primaryService != null && primaryService.getHasAddons() != null && primaryService.getHasAddons() && primaryService.getSelectedAddons() != null && primaryService.getSelectedAddons().size() > 0) {
            addonsTV.setText(AppUtils.joinQBAddonNames(primaryService));
        }


        presenter = new QuickBookPresenter(this);
        // Parallel booking with several therapists needs the app feature, the booking's center
        // setting and the session config flag all switched on.
        boolean isParallelMultiTherapist = (
                AppUtils.isParallelServicesEnabled()
                        && quickBook.getEnableParallelServicesCenter()
                        && AppSession.getInstance().getConfig().getEnableMultipleTherapistSelection());

        // With two or more main services sharing a parallel group, no slots are requested: step 3
        // plus tryNextTherapistStep goes straight to the find-slots state.
        if (mainServices.size() >= 2 && AppUtils.hasParallelServiceGroup(mainServices) && isParallelMultiTherapist) {
            HashMap<String, String> props = new HashMap<>();
            props.put("From", "quickbook");
            AnalyticsHelper.logEvent(AnalyticsEvents.ParallelBookingEvents.PARALLEL_BOOKING, props);
            therapistSearchStep = 3; // skip to find slot view
            tryNextTherapistStep();
        } else {
            // An exception while building the request is only logged; the card views are still
            // bound below.
            try {
                requestAvailableTimes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        buildServiceItems();
        bindServiceDetails();
        quickbookModifyservices.setOnClickListener(this);
        quickbookMoreTimeSlots.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        quicktimeslotFindSlotTxt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Fills the card texts from mainServices and primaryService and wires the "more services" link
     * when there is more than one main service.
     */
    private void bindServiceDetails() {
        if (mainServices.size() > 1) {
            moreServicesTv.setVisibility(View.VISIBLE);
            // Exactly two main services use more_service_text without a count; three or more use
            // more_services_text with the number of extra services. Example: four main services
            // pass "3".
            String moreText = mainServices.size()==2 ? String.format(getString(R.string.more_service_text))
                    : String.format(getString(R.string.more_services_text), String.valueOf(mainServices.size() - 1));
            moreServicesTv.setText(moreText);
            moreServicesTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Tapping the link logs an analytics event and shows the dialog listing serviceItems,
            // one row per main service.
            moreServicesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap props = new HashMap();
                    props.put("Type", "show");
                    props.put("From", "quickbook");
                    AnalyticsHelper.logEvent(AnalyticsEvents.QuickBookEvents.QUICKBOOK_SERVICES, props);
                    dialogFragment = QuickBookDialogFragment.newInstance(serviceItems);
                    dialogFragment.show(getFragmentManager(), "quickbook_booked_service_model_list");
                }
            });
        }
        addonsLabel.setText(String.format(getString(R.string.addons_label), LabelProvider.getAddOnLabel()));

        if (mainServices.size() > 0) {
            QBApptService mainService = mainServices.get(0);
            // The display name wins over the plain name whenever it is not empty.
            quickbookServicenameTxt.setText(!TextUtils.isEmpty(mainService.getDisplayName()) ? mainService.getDisplayName() : mainService.getName());
        }
        quickbookCentername.setText(quickBook.getCenterName());

        // getTherapistLabel also resets therapistId to the primary service's therapist, if it has
        // a specific one.
        quickbookTherapistTxt.setText(String.format(getString(R.string.with), getTherapistLabel(primaryService)));
        // The spoken description is the quickbook string, ":", the card's adapter position and
        // then the therapist text, e.g. the quickbook text + ":" + 2 + the "with" text.
        quickbookTherapistTxt.setContentDescription(getString(R.string.quickbook) + ":" + adapterPosition + String.format(getString(R.string.with), getTherapistLabel(primaryService)));
        if (TextUtils.isEmpty(addonsTV.getText())) {
            addonsLabel.setVisibility(View.GONE);
            addonsTV.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the dialog rows; each getTherapistLabel call inside also overwrites therapistId, so
     * it ends up holding the last main service's therapist.
     */
    private void buildServiceItems() {
        for (QBApptService qBApptService : mainServices) {
            QuickBookServiceItem serviceBookedModel = new QuickBookServiceItem();
            serviceBookedModel.setService(AppUtils.toServiceFromQb(qBApptService));
            serviceBookedModel.setAddOnNames(AppUtils.joinQBAddonNames(qBApptService));
            serviceBookedModel.setTherapistLabel(getTherapistLabel(qBApptService));
            serviceItems.add(serviceBookedModel);
        }
    }

    /**
     * Maps the requested-gender code to text: the selected therapist's display name (or name) for
     * a specific request, otherwise an any-male, any-female or any-therapist string built with the
     * configured therapist label; unmatched codes give "". On step 2 the text is always the
     * any-therapist string. Side effect: therapistId is reset to null and set only for a specific
     * request with a selected therapist.
     */
    private String getTherapistLabel(QBApptService qBApptService) {
        String therapistLabel = "";
        therapistId = null;
        if (qBApptService != null) {
            if (qBApptService.getSelectedTherapist() != null && qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
                therapistLabel = (!TextUtils.isEmpty(qBApptService.getSelectedTherapist().getDisplayName()))
                        ? qBApptService.getSelectedTherapist().getDisplayName()
                        : qBApptService.getSelectedTherapist().getName();
                therapistId = qBApptService.getSelectedTherapist().getId();
            } else if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.MALE.getValue()) {
                therapistLabel = String.format(getString(R.string.any_male_therapist), LabelProvider.getTherapistLabel());
            } else if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.FEMALE.getValue()) {
                therapistLabel = String.format(getString(R.string.any_female_therapist), LabelProvider.getTherapistLabel());
            } else if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.ANY.getValue()) {
                therapistLabel = String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel());
            }
            // Step 2 is the retry with any therapist, so the label follows that request rather
            // than the booking's own choice.
            if (therapistSearchStep == 2) {
                therapistLabel = String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel());
            }
        }
        return therapistLabel;
    }

    /**
     * Opens the full time-slot screen with the given request and sets the session flag that
     * governs therapist selection on that screen.
     */
    private void openTimeSlotScreen(AvailableTimeRequestModel timeRequest) {
        setLoading(false);
        AvailableTimeRequestModel newTimeRequest = new AvailableTimeRequestModel();
        newTimeRequest.setRequiredSlotsCount(3);
       String centerDate =  DateUtils2.formatDate(DateUtils2.getCurrentCalendar(), "yyyy-M-d");
        Log.e("centerdate", "callAvaialbleTime:   "+centerDate );
        newTimeRequest.setCenterDate(centerDate);

        newTimeRequest.setCenterId(quickBook.getCenterId());

        SlotBooking slotBooking = new SlotBooking();
        List<AppointmentService> appointmentServices = new ArrayList<>();
        for (QBApptService qBApptService : mainServices) {
            Service service = new Service();
            AppointmentService appointmentService = new AppointmentService();
            service = AppUtils.toServiceFromQb(qBApptService);
            appointmentService.setInvoiceItemId(quickBook.getInvoiceId());
            appointmentService.setAppointmentId(qBApptService.getAppointmentId());
            appointmentService.setRequestedTherapistGender(qBApptService.getRequestedTherapistGender());
            appointmentService.setRequestedTherapist(createRequestedTherapist(qBApptService));
            appointmentService.setService(service);
            appointmentServices.add(appointmentService);
        }
        slotBooking.setServices(appointmentServices);
        List<SlotBooking> slotBookingList = new ArrayList<>();
        slotBookingList.add(slotBooking);
        newTimeRequest.setSlotBookings(slotBookingList);

        // Therapist selection is enabled only when the parallel-services feature, the center
        // setting, parallel group services and the multiple-therapist config are all on; any one
        // of them off disables it.
        if (!AppUtils.isParallelServicesEnabled() || !quickBook.getEnableParallelServicesCenter() || !AppUtils.hasParallelGroupServices() || !AppSession.getInstance().getConfig().getEnableMultipleTherapistSelection())
            AppSession.getInstance().setTherapistSelectionEnabled(false);
        else AppSession.getInstance().setTherapistSelectionEnabled(true);

        // The intent carries the request passed in by proceedWithBooking.
        Intent intent = new Intent(getActivity(), TimeSlotActivity.class);
        intent.putExtra("timeslot_req_data", timeRequest);
        getActivity().startActivity(intent);
    }

    /**
     * Builds a request for three open slots at this center, starting today or later when catalog
     * service frequencies apply, and hands it to the presenter's fetchAvailableTimes.
     */
    private void requestAvailableTimes() {
        if (therapistSearchStep > 2) { // all lookup steps are done
            return;
        }
        AvailableTimeRequestModel timeRequest = new AvailableTimeRequestModel();
        timeRequest.setRequiredSlotsCount(3);
        // The current center date in yyyy-M-d form followed by " 00:00:00"; used both as the
        // request date and as the base for the start-date shifts below.
        String centerDate = DateUtils2.formatDate(DateUtils2.getCurrentCalendar().getTime(), "yyyy-M-d") + " 00:00:00";
        Log.e("centerdate", "callAvaialbleTime:   "+centerDate );
        timeRequest.setCenterDate(centerDate);
        timeRequest.setCenterId(quickBook.getCenterId());
        List<AppointmentService> appointmentServices = new ArrayList<>();
        // maxOffset starts at -2, meaning no offset computed yet; maxFrequency is the largest
        // catalog frequency seen so far.
        int maxOffset = -2, maxFrequency = 0;
        for (QBApptService qBApptService : mainServices) {
            AppointmentService appointmentService = new AppointmentService();
            Service service = AppUtils.toServiceFromQb(qBApptService);
            // Only services with catalog frequency enabled and a frequency above the current
            // maxOffset shift the start date; it is recomputed from the running maxima after each
            // such service, so the last one decides.
            if (service != null && service.isEnableCatalogServiceFrequency() && maxOffset < service.getCatalogServiceFrequency()) {
                if (maxFrequency < service.getCatalogServiceFrequency()) {
                    maxFrequency = service.getCatalogServiceFrequency();
                }
                int offset = AppUtils.computeServiceOffset(centerDate, service);
                if (maxOffset < offset) {
                    maxOffset = offset;
                }
                if (maxOffset > 0 && maxOffset <= maxFrequency) {
                    // Offset inside the frequency window: start maxFrequency - (maxOffset + 1)
                    // days ahead. Example: frequency 10, offset 3 gives 10 - 4 = 6 days after
                    // today. The shifted date is re-parsed and formatted to yyyy-M-d before the
                    // midnight suffix is appended.
                    timeRequest.setStartDateForSlots(DateUtils2.formatDate(DateUtils2.parseDate(DateUtils2.addDays(centerDate, maxFrequency - (maxOffset+1)), "yyyy-M-d"), "yyyy-M-d") + " 00:00:00");
                } else if (maxOffset > 0 && maxOffset > maxFrequency) {
                    // Offset beyond the frequency: start maxOffset days ahead. Example: frequency
                    // 5, offset 8 gives 8 days.
                    timeRequest.setStartDateForSlots(DateUtils2.formatDate(DateUtils2.parseDate(DateUtils2.addDays(centerDate, maxOffset), "yyyy-M-d"), "yyyy-M-d") + " 00:00:00");
                } else if (maxOffset == -2) { // no offset computed
                    // No returned offset rose above -2, so the window starts today.
                    timeRequest.setStartDateForSlots(DateUtils2.formatDate(DateUtils2.parseDate(DateUtils2.addDays(centerDate, 0), "yyyy-M-d"), "yyyy-M-d") + " 00:00:00");
                }else if (maxOffset == 0 && maxFrequency > maxOffset) {
                    // Offset 0: start maxFrequency - 1 days ahead; frequency 7 gives 6 days.
                    timeRequest.setStartDateForSlots(DateUtils2.formatDate(DateUtils2.parseDate(DateUtils2.addDays(centerDate, maxFrequency - 1), "yyyy-M-d"), "yyyy-M-d") + " 00:00:00");
                } else if (maxOffset == -1 && maxFrequency > maxOffset) {
                    // Offset -1: start maxFrequency days ahead; frequency 7 gives 7 days.
                    timeRequest.setStartDateForSlots(DateUtils2.formatDate(DateUtils2.parseDate(DateUtils2.addDays(centerDate, maxFrequency), "yyyy-M-d"), "yyyy-M-d") + " 00:00:00");
                }
            } else if (TextUtils.isEmpty(timeRequest.getStartDateForSlots())) {
                // Services without a frequency rule fill the start date only when none is set yet,
                // so a date already shifted by an earlier service is kept.
                timeRequest.setStartDateForSlots(centerDate);
            }
            AppointmentService appointment = toAppointmentService(qBApptService);
            // Only a specific therapist is sent; the gender-only entries that toAppointmentService
            // created are cleared to null.
            if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
                appointment.setRequestedTherapist(createRequestedTherapist(qBApptService));
            } else {
                appointment.setRequestedTherapist(null);
            }
            // On the retry step every service requests the any-therapist entry with gender ANY,
            // replacing a specific therapist, and the card text and its spoken description switch
            // to match.
            if (therapistSearchStep == 2) { // fall back to any therapist
                RequestedTherapist requestedTherapist = new RequestedTherapist();
                requestedTherapist.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
                requestedTherapist.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
                requestedTherapist.setGender(Gender.ANY.getValue());
                requestedTherapist.setId("" + Gender.ANY.getValue());
                appointment.setRequestedTherapist(requestedTherapist);
                appointment.setRequestedTherapistGender(GenderAnotherDeprecated.ANY.getValue());


                quickbookTherapistTxt.setText(String.format(getString(R.string.with), String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel())));
                quickbookTherapistTxt.setContentDescription(getString(R.string.quickbook) + ":" + adapterPosition + String.format(getString(R.string.with), String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel())));

            }

            appointmentServices.add(appointment);
        }

        SlotBooking slotBooking = new SlotBooking();
        for (AppointmentService appointment : appointmentServices) {
            appointment.setRoom(null);
        }
        slotBooking.setServices(appointmentServices);
        List<SlotBooking> slotBookingList = new ArrayList<>();
        slotBookingList.add(slotBooking);
        timeRequest.setSlotBookings(slotBookingList);
        timeSlotRequest = timeRequest;
        presenter.fetchAvailableTimes(timeRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is null when no booking was supplied, hence the check.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onRetry() {

    }

    /**
     * The presenter is created in setupBooking, so this hook stores nothing.
     */
    @Override
    public void attachPresenter(QuickBookContract.Presenter presenter) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Returns the service id followed by the add-on ids of the matching AppSession booked service,
     * found by indexOf with a probe model holding only the id, so matching rests on
     * ServiceBookedModel's equality. Example: "S" booked with add-ons "A" and "B" gives [S, A, B];
     * with no match, just [S].
     */
    private ArrayList<String> collectServiceIds(String serviceId) {
        ArrayList<String> serviceList = new ArrayList<>();
        serviceList.add(serviceId);
        ServiceBookedModel bookedModel = new ServiceBookedModel();
        ServiceCatDetails serviceCatDetails = new ServiceCatDetails();
        serviceCatDetails.setId(serviceId);
        bookedModel.setServiceCatDetails(serviceCatDetails);
        int index = AppSession.getInstance().getBookedServices().indexOf(bookedModel);
        if (index != -1) {
            ServiceBookedModel newBooking = AppSession.getInstance().getBookedServices().get(index);
            for (AddOn addOn : newBooking.getAddOn()) {
                serviceList.add(addOn.getId());
            }
        }
        return serviceList;
    }

    /**
     * Handles the roster check made for a specific therapist. If the requested id is in the list,
     * compared ignoring case, no retry is made and the find-slots link is shown; otherwise the
     * lookup advances a step. A null response leaves the card unchanged.
     */
    @Override
    public void onTherapistsLoaded(TherapistResponse therapistResponse, String requestedTherapist) {
        if (therapistResponse != null) {
            List<RequestedTherapist> therapists = new ArrayList<>();
            boolean therapistExists = false;
            for (RequestedTherapist requestedTherapistItem : therapistResponse.getTherapists()) {
                if (requestedTherapistItem.getId().equalsIgnoreCase(requestedTherapist)) {
                    therapistExists = true;
                }
            }
            if (therapistExists) {
                quicktimeslotLytProgressbar.setVisibility(View.INVISIBLE);
                quickbookMoreTimeSlots.setText(getString(R.string.find_slots));
                slotsLyt.setVisibility(View.GONE);
                quicktimeslotFindSlotTxt.setVisibility(View.VISIBLE);
            } else {
                tryNextTherapistStep();
            }
        }
    }

    /**
     * Advances the lookup one step. Reaching 2 re-runs requestAvailableTimes with any therapist;
     * every other value shows the find-slots state. Each call also reports a "No Quickbook Slots
     * available" warning when the booking has a center id, including the call that starts the
     * retry.
     */
    public void tryNextTherapistStep() {
        ++therapistSearchStep;
        if (therapistSearchStep == 2) { // retry with any therapist
            requestAvailableTimes();
        } else {
            quicktimeslotLytProgressbar.setVisibility(View.INVISIBLE);
            quickbookMoreTimeSlots.setText(getString(R.string.find_slots));
            slotsLyt.setVisibility(View.GONE);
            quicktimeslotFindSlotTxt.setVisibility(View.VISIBLE);

        }
        if (quickBook != null && quickBook.getCenterId() != null) {
            ErrorReporter.getInstance().reportWarning("No Quickbook Slots available", "Time Slot", quickBook.getCenterId(), quickBook.getCenterName());
        }
    }

    /**
     * Non-empty response: prerequisite-failing slots are removed and the rest fill a three-column
     * grid, or the card jumps to find-slots if none remain. Empty response: a specific-therapist
     * request triggers a roster check, any other request advances one step.
     */
    @Override
    public void onAvailableTimes(AvailableTimeResponseModel responseModel) {
        List<OpenSlot> slotList = responseModel.getOpenSlots();
        if (slotList != null && slotList.size() > 0) {
            List<OpenSlot> filterslotList = filterPrerequisiteSlots(responseModel.getOpenSlots());
            if (filterslotList.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                TimeSlotCommonAdapter adapter = new TimeSlotCommonAdapter(filterslotList, true, this);
                quicktimeslotRecyclerview.setLayoutManager(layoutManager);
                quicktimeslotRecyclerview.setAdapter(adapter);
                quicktimeslotLytProgressbar.setVisibility(View.GONE);

                if (adapter.getItemCount() <= 0) {
                    RelativeLayout.LayoutParams moreSlotsView = (RelativeLayout.LayoutParams) quickbookMoreTimeSlots.getLayoutParams();
                    moreSlotsView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    moreSlotsView.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    quickbookMoreTimeSlots.setLayoutParams(moreSlotsView);
                }
                // With prerequisites enabled and only one or two slots left after filtering, the
                // more-slots link is hidden; in every other case it is shown.
                if (filterslotList.size() > 0 && filterslotList.size() < 3 && AppSession.getInstance().getConfig() != null && AppSession.getInstance().getConfig().isEnablePrerequisites()) {
                    quickbookMoreTimeSlots.setVisibility(View.GONE);
                } else {
                    quickbookMoreTimeSlots.setVisibility(View.VISIBLE);
                }
            } else {
                // Every slot failed the prerequisite check: 3 then tryNextTherapistStep gives 4,
                // the find-slots state.
                therapistSearchStep = 3; //move to find slots directly
                tryNextTherapistStep();
            }
        } else {
            // Only the first entry of allServices decides whether a roster check is made; the step
            // becomes 1 on an empty first response and 3 on an empty retry, and onTherapistsLoaded
            // then ends in find-slots or the next step.
            if (allServices.size() > 0 && allServices.get(0).getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
                ++therapistSearchStep;
                presenter.fetchTherapistSlots(centerId, collectServiceIds(allServices.get(0).getId()), allServices.get(0).getSelectedTherapist().getId());
            } else {
                tryNextTherapistStep();
            }

        }
    }

    /**
     * Keeps only slots whose date still satisfies the main services' prerequisites, and only when
     * the config enables prerequisites; otherwise the list comes back untouched. The list is
     * changed in place and the same instance is returned.
     */
    public List<OpenSlot> filterPrerequisiteSlots(List<OpenSlot> openSlotList) {
        List<Integer> removeIndeces = new ArrayList<>();
        if (openSlotList != null && openSlotList.size() > 0 && AppSession.getInstance().getConfig() != null && AppSession.getInstance().getConfig().isEnablePrerequisites()) {
            for (int s = 0; s < openSlotList.size(); ++s) {
                // The slot time is parsed with a date-only pattern, and that day is what the
                // validity checks compare against.
                Date slotDate = DateUtils2.parseDate(openSlotList.get(s).getTime(), "yyyy-M-d");
                Calendar slotDateCal = Calendar.getInstance();
                slotDateCal.setTime(slotDate);

                HashMap<String, Boolean> prerequisiteValidMap = new HashMap<>();
                boolean isWithni_prrequisiteValidity = false;

                boolean isPrequisiteValid = false;
                boolean isPrequiziteSetInTetakenServices = false;
                // A slot's verdict comes from the flags left by the last service processed, or by
                // the service that breaks out of this labelled loop.
                servicesLoop:
                for (QBApptService bookedService : mainServices) {
                    // A service that does not enforce prerequisites marks the slot valid, but a
                    // later enforcing service can overwrite both flags.
                    if (bookedService.getEnforcePreRequisites() == false) {
                        isWithni_prrequisiteValidity = true;
                        isPrequisiteValid = true;
                        continue;
                    }
                    prerequisiteValidMap = AppointmentUtils.checkPastPrerequisites(AppUtils.toServiceFromQb(bookedService), null);
                    for (String prquisiteServiceId : prerequisiteValidMap.keySet()) {
                        isPrequisiteValid = prerequisiteValidMap.get(prquisiteServiceId);
                    }

                    // Whether the prerequisite lies within the service's validity days of the slot
                    // date.
                    isWithni_prrequisiteValidity = AppointmentUtils.isPrerequisiteWithinDays(AppUtils.toServiceFromQb(bookedService), slotDateCal, bookedService.getPreRequisiteValidityDays());

                    // Outside the validity window each prerequisite to book is checked; one that
                    // is invalid and not itself among the main services fails the slot and stops
                    // checking the remaining services.
                    if (!isWithni_prrequisiteValidity) {
                        LinkedHashMap<String, ServicePreRequisite> prerequisiteApplicableServs = new LinkedHashMap<>();
                        prerequisiteApplicableServs = AppointmentUtils.getPrerequisitesToBook(AppUtils.toServiceFromQb(bookedService), null, null);
                        if (prerequisiteApplicableServs != null) {
                            for (String serviceId : prerequisiteApplicableServs.keySet()) {
                                ServicePreRequisite servicePreRequisite = prerequisiteApplicableServs.get(serviceId);
                                if (servicePreRequisite != null) {

                                    // Once any prerequisite id matches a main service, this flag
                                    // stays true for the rest of the slot's checks.
                                    for (QBApptService bookedServiceItem : mainServices) {
                                        if (bookedServiceItem != null && bookedServiceItem.getId().equalsIgnoreCase(serviceId)) {
                                            isPrequiziteSetInTetakenServices = true;
                                        }
                                    }

                                    if (!servicePreRequisite.isPrerequisiteValid() && !isWithni_prrequisiteValidity && !isPrequiziteSetInTetakenServices) {
                                        isPrequisiteValid = false;
                                        break servicesLoop;
                                    } else {
                                        isPrequisiteValid = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // A slot is removed only when both the window test and the prerequisite validity
                // came out false.
                if (isWithni_prrequisiteValidity == false && isPrequisiteValid == false) {
                    removeIndeces.add(s);
                }
            }

            Collections.sort(removeIndeces);
            // remove from the end so earlier indices stay valid
            Collections.sort(removeIndeces, Collections.<Integer>reverseOrder());
            // Example: for indices [1, 3], slot 3 goes first, so the slot at 1 is still at index 1
            // when it is removed.
            if (removeIndeces.size() > 0) {
                for (Integer removeIndex : removeIndeces) {
                    // intValue() selects List.remove(int) by position; passing the Integer would
                    // call remove(Object) and look for an equal element instead.
                    openSlotList.remove(removeIndex.intValue());
                }
            }
        }
        return openSlotList;
    }

    /**
     * Each successful response becomes a ServiceBookedModel in AppSession; when responseCount
     * reaches the number of main services, the finishing-service and add-on checks decide the next
     * screen. An error response stops loading and shows its message but still counts toward
     * responseCount.
     */
    @Override
    public void onServiceVariantsLoaded(ServiceVariantListingResponse serviceVariantListingResponse, String serviceId) {
        responseCount++;
        if (serviceVariantListingResponse.getError() == null) {
            Service service = null;
            AppointmentService appointmentService = null;
            for (QBApptService qBApptService : mainServices) {
                if (qBApptService.getId().equals(serviceId)) {
                    service = AppUtils.toServiceFromQb(qBApptService);
                    appointmentService = toAppointmentService(qBApptService);
                }
            }
            // Serializing the Service with Gson and reading it back as Variant copies every field
            // whose JSON name matches, giving a Variant form of the same service for the session
            // variant map.
            String jsonObj = new Gson().toJson(service);
            Variant variant = new Gson().fromJson(jsonObj, Variant.class);
            AppSession.getInstance().getVariantMap().put(serviceVariantListingResponse.getService(), variant);
            addServiceBookedModel(serviceVariantListingResponse, appointmentService, variant);
            AppUtils.rebuildBookedServices(getActivity());
            // Only the last expected response moves the flow on; earlier ones just add their
            // booked models.
            if (responseCount == mainServices.size()) {
                setLoading(false);
                // With finishing services unmet, one picker opens per booked model still lacking
                // them (service first, else variant); both flags are set so onActivityResult can
                // reopen pickers and later route the result through handleFinishingResult.
                if (!AppUtils.allFinishingServicesMet()) {
                    for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
                        if (model != null && model.getService() != null && model.getService().getHasFinishingService()
                                && !AppUtils.areFinishingServicesBooked(model.getService(), null)) {
                            openFinishingServices(model.getService(), null, false);
                        } else if (model != null && model.getVariant() != null && model.getVariant().getHasFinishingService()
                                && !AppUtils.areFinishingServicesBooked(null, model.getVariant())) {
                            openFinishingServices(null, model.getVariant(), false);
                        }
                    }
                    finishingCheckPending = true;
                    isFindingSlots = true;
                } else {
                    proceedToNextStep();
                }
            }
        } else {
            setLoading(false);
            String messgage = serviceVariantListingResponse.getError().getMessage();
            AppUtils.showSnackBar(quickbookFull, messgage);
        }
    }

    /**
     * When the helper reports mandatory add-ons to collect, the add-on screen opens first and its
     * result (request code 129) calls proceedWithBooking.
     */
    private void proceedToNextStep() {
        if (!AppUtils.collectMandatoryAddons()) {
            proceedWithBooking();
        } else {
            openAddonSelection();
        }
    }

    /**
     * Opens the finishing-service picker for a service or a variant, the service winning when both
     * are given, with request code 131 handled in onActivityResult.
     */
    private void openFinishingServices(Service service, Variant variant, boolean prerequisites) {
        if (getActivity() != null) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("From", "quickbook");
            AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.FINISHING_SERVICE, properties);
            Intent intent = new Intent(getActivity(), FinishingServiceSelectionActivity.class);
            if (service != null) {
                intent.putExtra("service_data", service);
            } else if (variant != null) {
                intent.putExtra("variant_data", variant);
            }
            intent.putExtra("service_for_prerequisites", prerequisites);
            intent.putExtra("service_cat_pager_position", 0);
            startActivityForResult(intent, 131);
        }
    }

    /**
     * Builds the session booked model for one service from the catalog response and the
     * appointment derived from the quick-book entry.
     */
    private void addServiceBookedModel(ServiceVariantListingResponse serviceVariantListingResponse, AppointmentService appointmentService, Variant variant) {
        ServiceBookedModel serviceBookedModel = new ServiceBookedModel();
        // Variant responses fill the variant details, plain services the service details; the same
        // split decides below whether the model carries the variant or the service.
        if (serviceVariantListingResponse.getService().isVariant()) {
            serviceBookedModel.setServiceVariantCatDetails(serviceVariantListingResponse.getService());
        } else {
            serviceBookedModel.setServiceCatDetails(serviceVariantListingResponse.getService());
        }

        if (serviceVariantListingResponse.getService().getPrerequisites() != null) {
            // Prerequisite settings from the catalog are copied onto the variant or onto the
            // appointment's service only when the catalog enforces them; the prerequisite list is
            // attached to the model whenever it is non-null.
            if (serviceVariantListingResponse.getService().isVariant() && serviceVariantListingResponse.getService().isEnforcePreRequisites()) {

                // isEnforcePreRequisites, clubPreRequisites, preRequisiteValidityDays, prerequisites, prerequisiteType
                variant.setEnforcePreRequisites(serviceVariantListingResponse.getService().isEnforcePreRequisites());
                variant.setClubPreRequisites(serviceVariantListingResponse.getService().isClubPreRequisites());
                variant.setPreRequisiteValidityDays(serviceVariantListingResponse.getService().getPreRequisiteValidityDays());
                variant.setPrerequisites(serviceVariantListingResponse.getService().getPrerequisites());
                variant.setPrerequisiteType(serviceVariantListingResponse.getService().getPrerequisiteType());

            } else if (serviceVariantListingResponse.getService().isEnforcePreRequisites()) {
                // isEnforcePreRequisites, clubPreRequisites, preRequisiteValidityDays, prerequisites, prerequisiteType
                appointmentService.getService().setEnforcePreRequisites(serviceVariantListingResponse.getService().isEnforcePreRequisites());
                appointmentService.getService().setClubPreRequisites(serviceVariantListingResponse.getService().isClubPreRequisites());
                appointmentService.getService().setPreRequisiteValidityDays(serviceVariantListingResponse.getService().getPreRequisiteValidityDays());
                appointmentService.getService().setPrerequisites(serviceVariantListingResponse.getService().getPrerequisites());
                appointmentService.getService().setPrerequisiteType(serviceVariantListingResponse.getService().getPrerequisiteType());
            }
            serviceBookedModel.setServicePrequisiteList(serviceVariantListingResponse.getService().getPrerequisites());
        }

        if (serviceVariantListingResponse.getService().isVariant()) {
            serviceBookedModel.setVariant(variant);
            serviceBookedModel.getVariant().setParallelGroupFKs(serviceVariantListingResponse.getService().getParallelGroupFKs());
        } else {
            // The plain-service model shares the appointment's Service object and receives the
            // catalog's finishing-service flag, finishing ids and parallel group keys.
            serviceBookedModel.setService(appointmentService.getService());
            serviceBookedModel.getService().setHasFinishingService(serviceVariantListingResponse.getService().getHasFinishingService());
            serviceBookedModel.getService().setFinishingServiceIDs(serviceVariantListingResponse.getService().getFinishingServiceIDs());
            serviceBookedModel.getService().setParallelGroupFKs(serviceVariantListingResponse.getService().getParallelGroupFKs());
        }

        // An add-on is kept only when listed on the converted quick-book service, present in
        // allServices as an add-on, and offered by the catalog service (contains and indexOf use
        // AddOn's equality). Kept add-ons are marked non-mandatory, and a mandatory catalog match
        // flags the model's mandatory add-on as answered.
        List<AddOn> addOnList = new ArrayList<AddOn>();
        List<String> serviceAddOnId = new ArrayList<String>();
        for (AddOn addOn : appointmentService.getService().getAddOns()) {
            serviceAddOnId.add(addOn.getId());
        }
        if (serviceVariantListingResponse != null && serviceVariantListingResponse.getService() != null
                && serviceVariantListingResponse.getService().getAddOns() != null && serviceVariantListingResponse.getService().getAddOns().size() > 0) {
            for (QBApptService qBApptAddon : allServices) {
                if (qBApptAddon.getIsAddon() && serviceAddOnId.contains(qBApptAddon.getId())) {
                    AddOn addOn = new AddOn();
                    addOn.setId(qBApptAddon.getId());
                    addOn.setName(qBApptAddon.getName());
                    addOn.setAppointmentId(qBApptAddon.getAppointmentId());
                    addOn.setMandatory(false);
                    if (serviceVariantListingResponse.getService().getAddOns().contains(addOn)) {
                        int index = serviceVariantListingResponse.getService().getAddOns().indexOf(addOn);
                        if (serviceVariantListingResponse.getService().getAddOns().get(index).getMandatory()) {
                            serviceBookedModel.setMandatoryAddOnAnswered(true);
                        }
                        addOnList.add(addOn);
                    }
                }
            }
        }

        serviceBookedModel.setAddOn(addOnList);
        // The requested therapist is copied from the appointment built by toAppointmentService.
        serviceBookedModel.setRequestedTherapist(createRequestedTherapist(appointmentService));

        // Appended, not merged: each user action clears this session list before a new round of
        // requests.
        AppSession.getInstance().getBookedServices().add(serviceBookedModel);

    }

    /**
     * Turns the quick-book therapist request into a RequestedTherapist: a copy of the selected
     * therapist for a specific request, or a synthetic any, any-male or any-female entry whose id
     * is the string form of the Gender value. Any other code yields null. A specific request needs
     * getSelectedTherapist() to be non-null.
     */
    private RequestedTherapist createRequestedTherapist(QBApptService qBApptService) {
        RequestedTherapist requestedTherapist = null;
        if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(qBApptService.getSelectedTherapist().getName());
            requestedTherapist.setDisplayName(qBApptService.getSelectedTherapist().getDisplayName());
            requestedTherapist.setGender(qBApptService.getSelectedTherapist().getGender());
            requestedTherapist.setId(qBApptService.getSelectedTherapist().getId());
        } else if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.ANY.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setGender(Gender.ANY.getValue());
            requestedTherapist.setId("" + Gender.ANY.getValue());
        } else if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.MALE.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(getString(R.string.any_male));
            requestedTherapist.setDisplayName(getString(R.string.any_male));
            requestedTherapist.setGender(Gender.MALE.getValue());
            requestedTherapist.setId("" + Gender.MALE.getValue());
        } else if (qBApptService.getRequestedTherapistGender() == GenderAnotherDeprecated.FEMALE.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(getString(R.string.any_female));
            requestedTherapist.setDisplayName(getString(R.string.any_female));
            requestedTherapist.setGender(Gender.FEMALE.getValue());
            requestedTherapist.setId("" + Gender.FEMALE.getValue());
        }
        return requestedTherapist;
    }

    /**
     * Same mapping from an AppointmentService; the specific case copies its requested therapist,
     * so that field must already be set, as toAppointmentService does.
     */
    private RequestedTherapist createRequestedTherapist(AppointmentService appointmentService) {
        RequestedTherapist requestedTherapist = null;
        if (appointmentService.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(appointmentService.getRequestedTherapist().getName());
            requestedTherapist.setDisplayName(appointmentService.getRequestedTherapist().getDisplayName());
            requestedTherapist.setGender(appointmentService.getRequestedTherapist().getGender());
            requestedTherapist.setId(appointmentService.getRequestedTherapist().getId());
        } else if (appointmentService.getRequestedTherapistGender() == GenderAnotherDeprecated.ANY.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setGender(Gender.ANY.getValue());
            requestedTherapist.setId("" + Gender.ANY.getValue());
        } else if (appointmentService.getRequestedTherapistGender() == GenderAnotherDeprecated.MALE.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(getString(R.string.any_male));
            requestedTherapist.setDisplayName(getString(R.string.any_male));
            requestedTherapist.setGender(Gender.MALE.getValue());
            requestedTherapist.setId("" + Gender.MALE.getValue());
        } else if (appointmentService.getRequestedTherapistGender() == GenderAnotherDeprecated.FEMALE.getValue()) {
            requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(getString(R.string.any_female));
            requestedTherapist.setDisplayName(getString(R.string.any_female));
            requestedTherapist.setGender(Gender.FEMALE.getValue());
            requestedTherapist.setId("" + Gender.FEMALE.getValue());
        }
        return requestedTherapist;
    }

    /**
     * Request code 129 routes the result to proceedWithBooking.
     */
    private void openAddonSelection() {
        Intent intent = new Intent(getActivity(), AddonSelectionActivity.class);
        intent.putExtra("is_mandatory", true);
        intent.putExtra("from_quickbook_screen", true);
        startActivityForResult(intent, 129);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled screen leaves the flow where it stopped. For
     * 131 the data intent must carry extras with the "finishing_service" flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 131) {
                Bundle bundle = data.getExtras();
                boolean isFinishinSelectionReturned = bundle.getBoolean("finishing_service");
                // All finishing services met: go on to add-ons or booking. Still unmet: reopen the
                // picker for every model lacking them while finishingCheckPending or
                // isFindingSlots is set; unlike onServiceVariantsLoaded, a model can trigger both
                // the service and the variant picker here.
                if (isFinishinSelectionReturned && AppUtils.allFinishingServicesMet()) {
                    handleFinishingResult(isFinishinSelectionReturned);
                } else if (isFinishinSelectionReturned && !AppUtils.allFinishingServicesMet() && (finishingCheckPending || isFindingSlots)) {
                    for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
                        if (model != null && model.getService() != null && model.getService().getHasFinishingService()
                                && !AppUtils.areFinishingServicesBooked(model.getService(), null)) {
                            openFinishingServices(model.getService(), null, false);
                        }
                        if (model != null && model.getVariant() != null && model.getVariant().getHasFinishingService()
                                && !AppUtils.areFinishingServicesBooked(null, model.getVariant())) {
                            openFinishingServices(null, model.getVariant(), false);
                        }
                    }
                    finishingCheckPending = false;
                }
            } else if (requestCode == 129) {
                proceedWithBooking();
            }
        }
    }

    /**
     * Acts only while isFindingSlots is set. Unanswered mandatory add-ons open the add-on screen
     * and return early, keeping isFindingSlots; otherwise booking proceeds.
     */
    private void handleFinishingResult(boolean isFinishinSelectionReturned) {
        if (isFinishinSelectionReturned && isFindingSlots) {
            if (AppUtils.collectMandatoryAddons()) {
                if (!AppUtils.areMandatoryAddOnsAnswered()) {
                    openAddonSelection();
                    return;
                } else {
                    proceedWithBooking();
                }
            } else {
                proceedWithBooking();
            }
            isFindingSlots = false;
        }

    }

    /**
     * Sets the session center from the booking, then takes one path: reserve the selected slot,
     * open the time-slot screen, or open the therapist picker when neither flag is set. Both flags
     * are cleared afterwards, so each path needs a fresh user action.
     */
    private void proceedWithBooking() {
        if (quickBook != null && quickBook.getCenterId() != null) {
            CenterNew center = new CenterNew();
            center.setId(quickBook.getCenterId());
            center.setName(quickBook.getCenterName());
            center.setEnableParallelServicesCenter(quickBook.getEnableParallelServicesCenter());
            AppSession.getInstance().setCenter(center);
        }
        AvailableTimeRequestModel timeRequest = AppUtils.buildTodayAvailableRequest();
        if (isSlotSelected) {
            Log.e(TAG, "timeSlotTimeSelected: " + selectedSlot.getTime());
            ReserveSlotRequest reserveSlotRequest = AppUtils.prepareReserveSlotRequest(getActivity(), timeRequest, selectedSlot, false);
            presenter.reserveSlot(reserveSlotRequest);
        } else if (isFindingSlots) {
            openTimeSlotScreen(timeRequest);
        } else {
            if (getActivity() != null) {
                HashMap<String, String> props = new HashMap<>();
                props.put("From", "quickbook");
                AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.SELECT_THERAPIST, props);
                Intent intent = new Intent(getActivity(), TherapistPickerActivity.class);
                getActivity().startActivity(intent);
            }
        }
        isFindingSlots = false;
        isSlotSelected = false;
    }

    /**
     * The response is kept in a field because openReviewPrice passes it on. On failure the booked
     * services are dropped and the error is reported and shown; for status codes 4048 and 4012 the
     * card's slots are requested again, which does nothing once the lookup step is above 2.
     */
    @Override
    public void onSlotReserved(ReserveSlotResponse reserveSlotResponse) {
        this.reserveSlotResponse = reserveSlotResponse;
        if (reserveSlotResponse.getIsReserved()) {
            openReviewPrice(reserveSlotResponse.getReservationId(), reserveSlotResponse.getInvoiceId(), reserveSlotResponse.getBlockingTime());
        } else {
            setLoading(false);
            if (reserveSlotResponse.getError() != null) {
                if (quickBook != null && quickBook.getCenterId() != null)
                    ErrorReporter.getInstance().reportError(String.format("Api Error, Error : %1$s, code: %2$s", reserveSlotResponse.getError().getMessage(), reserveSlotResponse.getError().getStatusCode()), "Reservation", quickBook.getCenterId(), quickBook.getCenterName());
                AppSession.getInstance().setBookedServices(new ArrayList<ServiceBookedModel>());
                AppUtils.showSnackBar(quickbookFull, reserveSlotResponse.getError().getMessage());
                if (reserveSlotResponse.getError().getStatusCode() == 4048 || reserveSlotResponse.getError().getStatusCode() == 4012) {
                    requestAvailableTimes();
                }
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Forwards to the host activity; ignored while no listener is attached.
        if (loadingListener != null) loadingListener.showLoading(loading);
    }

    /**
     * Hides the spinner and slot row and shows the find-slots link, the same end state that
     * tryNextTherapistStep and onTherapistsLoaded set directly.
     */
    @Override
    public void showFindSlotsState() {
        quicktimeslotLytProgressbar.setVisibility(View.INVISIBLE);
        quickbookMoreTimeSlots.setText(getString(R.string.find_slots));
        slotsLyt.setVisibility(View.GONE);
        quicktimeslotFindSlotTxt.setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.quickbook_modifyservices, R.id.quickbook_more_slots_text, R.id.quicktimeslot_find_slot_txt})
    public void onClick(View v) {
        // Each branch resets responseCount and clears the session booked services before
        // requesting details for every main service; the flags set here decide what
        // proceedWithBooking does once all details arrive.
        switch (v.getId()) {
            case R.id.quickbook_modifyservices:
                // Neither isSlotSelected nor isFindingSlots is set, so this path ends in the
                // therapist picker.
                responseCount = 0;
                AppSession.sourceScreen = "therapist";
                HashMap<String, String> properties = new HashMap<>();
                properties.put("From", "From Center Listing Page");
                AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.SELECT_THERAPIST, properties);

                if (quickBook != null && quickBook.getCenterId() != null) {
                    CenterNew center = new CenterNew();
                    center.setId(quickBook.getCenterId());
                    center.setName(quickBook.getCenterName());
                    AppSession.getInstance().setCenter(center);
                }
                AppSession.getInstance().getBookedServices().clear();
                for (QBApptService service : mainServices) {
                    fetchSlotsForService(service);
                }
                break;

            // Both links share one path: isFindingSlots leads to the full time-slot screen and
            // finishingCheckPending re-arms the finishing prompts.
            case R.id.quickbook_more_slots_text:
            case R.id.quicktimeslot_find_slot_txt:
                responseCount = 0;
                AppSession.sourceScreen = "QuickBookMoreSlots";
                finishingCheckPending = true;
                isFindingSlots = true;
                AppSession.getInstance().getBookedServices().clear();
                for (QBApptService service : mainServices) {
                    fetchSlotsForService(service);
                }
                HashMap moreprops = new HashMap();
                AnalyticsHelper.logEvent(AnalyticsEvents.QuickBookEvents.MORE_SLOTS, moreprops);
                break;

            default:
                break;
        }
    }

    /**
     * Builds an appointment entry for one quick-book service, using the booking's invoice id as
     * its invoice item id; a null input yields an empty AppointmentService.
     */
    public AppointmentService toAppointmentService(QBApptService qBApptService) {

        AppointmentService appointmentService = new AppointmentService();
        if (qBApptService != null) {
            Service service = new Service();
            service = AppUtils.toServiceFromQb(qBApptService);
            appointmentService.setInvoiceItemId(quickBook.getInvoiceId());
            appointmentService.setAppointmentId(qBApptService.getAppointmentId());
            appointmentService.setRequestedTherapistGender(qBApptService.getRequestedTherapistGender());
            appointmentService.setRequestedTherapist(createRequestedTherapist(qBApptService));
            appointmentService.setService(service);
        }
        return appointmentService;
    }

    /**
     * A tapped slot is remembered and flagged, then details for every main service are requested;
     * the reservation itself happens in proceedWithBooking after the finishing and add-on checks.
     */
    @Override
    public void onSlotSelected(OpenSlot timeSlot) {
        responseCount = 0;
        HashMap time = new HashMap();
        AnalyticsHelper.logEvent(AnalyticsEvents.QuickBookEvents.SLOT_SELECTED, time);

        if (quickBook != null && quickBook.getCenterId() != null) {
            CenterNew center = new CenterNew();
            center.setId(quickBook.getCenterId());
            center.setName(quickBook.getCenterName());
            AppSession.getInstance().setCenter(center);
        }

        AppSession.sourceScreen = "QuickBook3Slots";
        isSlotSelected = true;
        selectedSlot = timeSlot;

        AppSession.getInstance().getBookedServices().clear();
        for (QBApptService service : mainServices) {
            fetchSlotsForService(service);
        }
    }

    /**
     * Requests catalog details for the service at this center, by parent id when it has variants,
     * passing the therapist id stored by getTherapistLabel or "" when there is none.
     * getTherapistLabel must run first for that id, and it also accepts null.
     */
    private void fetchSlotsForService(QBApptService qBApptService) {
        // also updates therapistId for this service
        String therapistName = getTherapistLabel(qBApptService);
        if (qBApptService != null) {
            if (qBApptService.getHasVariant()) {
                presenter.fetchServiceVariants(qBApptService.getParentId(), centerId,
                        !TextUtils.isEmpty(therapistId) ? therapistId : "");
            } else {
                presenter.fetchServiceVariants(qBApptService.getId(), centerId,
                        !TextUtils.isEmpty(therapistId) ? therapistId : "");
            }
        }
    }

    /**
     * Sets the session center and opens the review screen with reservation, invoice, blocking time
     * and the stored reserveSlotResponse, which onSlotReserved assigns before calling here.
     */
    private void openReviewPrice(String reservationId, String invoiceId, int busyTime) {

        setLoading(false);
        if (quickBook != null && quickBook.getCenterId() != null) {
            CenterNew center = new CenterNew();
            center.setId(quickBook.getCenterId());
            center.setName(quickBook.getCenterName());
            AppSession.getInstance().setCenter(center);
        }

        Intent intent = new Intent(getActivity(), ReviewPriceActivity.class);
        intent.putExtra("invoice_id", invoiceId);
        intent.putExtra("reservation_id", reservationId);
        intent.putExtra("blockout time", busyTime);
        intent.putExtra("reserveslot_response", reserveSlotResponse);
        getActivity().startActivity(intent);
    }

    /**
     * Parcelable row for the "more services" dialog: the converted service, its joined add-on
     * names and the therapist label.
     */
    public static class QuickBookServiceItem implements Parcelable {
        private Service service = new Service();
        private String addOnNames = "";
        private String therapistLabel = "";

        public QuickBookServiceItem() {

        }

        public Service getService() {
            return service;
        }

        public void setService(Service service) {
            this.service = service;
        }

        public String getAddOnNames() {
            return addOnNames;
        }

        public void setAddOnNames(String addOnNames) {
            this.addOnNames = addOnNames;
        }

        public String getTherapistLabel() {
            return therapistLabel;
        }

        public void setTherapistLabel(String therapistLabel) {
            this.therapistLabel = therapistLabel;
        }

        /**
         * Fields are read in the order writeToParcel writes them: service, add-on names, therapist
         * label; a change on one side needs the same change on the other.
         */
        protected QuickBookServiceItem(Parcel in) {
            service = in.readParcelable(Service.class.getClassLoader());
            addOnNames = in.readString();
            therapistLabel = in.readString();
        }

        /**
         * Static CREATOR that Android looks up when unparcelling by class.
         */
        public static final Parcelable.Creator<QuickBookServiceItem> CREATOR = new Parcelable.Creator<QuickBookServiceItem>() {
            @Override
            public QuickBookServiceItem createFromParcel(Parcel in) {
                return new QuickBookServiceItem(in);
            }

            @Override
            public QuickBookServiceItem[] newArray(int size) {
                return new QuickBookServiceItem[size];
            }
        };

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeParcelable(service, i);
            parcel.writeString(addOnNames);
            parcel.writeString(therapistLabel);
        }
    }
}
