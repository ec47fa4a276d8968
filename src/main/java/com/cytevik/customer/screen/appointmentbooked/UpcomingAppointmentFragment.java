/*
 * Shows the customer's upcoming appointment groups in a list and runs the actions offered on each
 * one: cancel, reschedule, call, directions, self check-in and its undo, self-pay and digital
 * forms. The fragment is the view side of AppointmentContract: it asks AppointmentPresenterImpl to
 * load appointments, service variants, invoices or status changes, and the presenter answers
 * through the on... callbacks below. The group the user last acted on is kept in appointmentGroup,
 * and the bottom-sheet, check-in, checkout and reschedule code all read it, so one of
 * onMoreClicked, onStatusActionClicked or onCheckinAvailable must set it first. Rescheduling runs
 * as a chain: one variant request per main service, then optional finishing-service screens, then
 * an invoice fetch, then the time-slot screen. Screens launched for a result report back through
 * onActivityResult by request code, and EventBus events redraw the list or start a check-in.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cytevik.customer.events.CheckinEvent;
import com.cytevik.customer.events.DataChangedEvent;
import com.cytevik.customer.events.LoginSuccessEvent;
import com.cytevik.customer.events.RefreshEvent;
import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.AutoPayManager;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.CustomImageButton;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.geofence.AppointmentNotifier;
import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.AppointmentDetails;
import com.cytevik.customer.models.appointment.AppointmentGroupWebstore;
import com.cytevik.customer.models.appointment.AppointmentStatusResponse;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.DigitalFormModel;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.appointment.InvoiceResponse;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.appointment.WebstoreCustomServiceModel;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.enums.GenderAnotherDeprecated;
import com.cytevik.customer.models.enums.UserApptRequestType;
import com.cytevik.customer.screen.cancel.CancelAppointmentActivity;
import com.cytevik.customer.screen.checkout.CheckoutActivity;
import com.cytevik.customer.screen.help.CytevikGoActivity;
import com.cytevik.customer.screen.help.CytevikGoMapActivity;
import com.cytevik.customer.screen.service.FinishingServiceSelectionActivity;
import com.cytevik.customer.screen.service.ServiceSelectionActivity;
import com.cytevik.customer.screen.timeslot.TimeSlotActivity;
import com.cytevik.customer.screen.webview.digitalforms.HtmlFormWebActivity;
import com.cytevik.customer.utils.ActivityNavigator;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.EmailValidator;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves both as the list adapter's action listener and as the presenter's view. Instances are
 * built through newInstance, so the mode flags and the appointment arrive as fragment arguments
 * that onCreateView reads back.
 */
public class UpcomingAppointmentFragment extends BaseFragment implements View.OnClickListener, UpcomingAppointmentFragmentAdapter.AppointmentActionListener, AppointmentContract.AppointmentView {

    /**
     * Empty-state label; updateEmptyState picks its text (cancelled versus no data), while
     * onNoAppointments only makes it visible.
     */
    @BindView(R.id.no_text_data)
    TextView noTextData;
    @BindView(R.id.upcoming_aapointment_recyclerview)
    RecyclerView upcomingAapointmentRecyclerview;
    @BindView(R.id.upcoming_aapointment_booknow)
    Button upcomingAapointmentBooknow;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    /**
     * Root layout, used only as the anchor for the snackbar that onInvoiceError shows.
     */
    @BindView(R.id.frgament_upcoming_full)
    CoordinatorLayout frgamnetUpcomingFull;
    /**
     * Pull-to-refresh is wired only in list mode; in single-appointment mode onCreateView disables
     * it.
     */
    @BindView(R.id.swiperfreshlayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.self_checkin_txt)
    TextView selfCheckinText;
    /**
     * Self check-in card; updateSelfCheckinVisibility decides whether it shows, and the empty
     * states hide it outright.
     */
    @BindView(R.id.self_checkin_view)
    CardView selfCheckinView;
    /**
     * The call and direction buttons, like the three text views below, belong to the bottom-sheet
     * layout and are found by setupBottomSheet rather than bound by ButterKnife, so they stay null
     * until onCreateView has run.
     */
    private CustomImageButton callButton;
    private CustomImageButton directionButton;

    private TextView cancelText;
    private TextView messageText;
    private TextView rescheduleText;
    /**
     * The hosting activity, cast in onAttach; a host that does not implement LoadingListener2
     * fails there with a ClassCastException.
     */
    private LoadingListener2 loadingListener;
    private AppointmentContract.AppointmentPresenter presenter;
    /**
     * Last fix delivered by requestLocationUpdates; it stays null until the first callback
     * arrives, and canCheckIn refuses a check-in while it is null.
     */
    private Location currentLocation = null;
    /**
     * Read from the arguments with "" as default; a non-empty value together with the self
     * check-in source makes onCreateView load that one group by id.
     */
    private String appointmentGroupId;
    /**
     * Together with isSingleAppt, makes reloadAppointments ask for past rather than upcoming
     * appointments.
     */
    private boolean isOngoingAppt;
    /**
     * Single-appointment mode renders only the first group, disables pull-to-refresh, changes how
     * a cancel result is handled and lets the center's own check-in flag drive the card.
     */
    private boolean isSingleAppt;
    /**
     * Group the current action applies to. Several methods read it directly, so it must be set by
     * onMoreClicked, handleStatusAction or onCheckinAvailable before the sheet buttons, the status
     * callbacks or a CheckinEvent use it.
     */
    private AppointmentGroupWebstore appointmentGroup;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Name of the first cancelable service, preferring the catalog name, handed to the cancel
     * screen.
     */
    private String serviceName;
    /**
     * Fragment tag captured in onCreateView and passed to every adapter built here.
     */
    private String fragmentTag;
    /**
     * Forwarded to the adapter built by renderAppointments; onWebstoreLoaded always passes false
     * instead.
     */
    private boolean isSourceApiPast = false;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    /**
     * True after a check-in request and false after an undo request, so onStatusUpdated knows
     * which kind of success dialog to show when the server confirms the change.
     */
    private boolean selfCheckinPending;
    private String fromScreen;
    /**
     * Center-level flag used only by the single-appointment branch of updateSelfCheckinVisibility;
     * it is set in onCreateView from the argument's center details, or forced true in demo mode.
     */
    private boolean selfCheckinEnabled;
    private String statusLabel;

    /**
     * Invoice kept from onInvoiceLoaded and handed to the time-slot screen as the last step of a
     * reschedule.
     */
    private InvoiceResponse invoiceResponse;
    /**
     * Latest adapter, kept so a DataChangedEvent can redraw it without a reload.
     */
    private UpcomingAppointmentFragmentAdapter adapter;
    /**
     * Center-local time captured by updateRescheduleState when the sheet opens; the reschedule and
     * cancel log lines include it so the open time can be compared with the tap time.
     */
    private String popupOpenTime = "";
    /**
     * Allows one follow-up step after a finishing-service result: either one invoice fetch or one
     * reopening of the unmet finishing screens. startReschedule sets it and onActivityResult and
     * onFinishingCompleted clear it.
     */
    private boolean finishingPending = true;
    /**
     * Counts successful variant responses in the current reschedule; when it equals the number of
     * main services, all bookings are rebuilt and the flow moves on.
     */
    private int loadedServiceCount;
    /**
     * Makes sure the invoice is fetched at most once after the finishing-service screens report
     * completion; reset by startReschedule.
     */
    private boolean finishingInvoiceFetched;

    /**
     * Stores every argument under the keys onCreateView reads back; the appointment group goes in
     * as a Parcelable, so it may be null when the caller has none.
     */
    public static UpcomingAppointmentFragment newInstance(boolean isSingleAppt, boolean isOngoingAppt, AppointmentGroupWebstore appointmentGroupWebstore, String fromScreen, String appointmentGroupId, boolean isSourceApiPast) {
        Bundle args = new Bundle();
        UpcomingAppointmentFragment fragment = new UpcomingAppointmentFragment();
        args.putBoolean("is_single_appt", isSingleAppt);
        args.putBoolean("is_ongoing_appt", isOngoingAppt);
        args.putParcelable("appointment", appointmentGroupWebstore);
        args.putString("from_screen", fromScreen);
        args.putString("appointment_group_id", appointmentGroupId);
        args.putBoolean("is_source_api_past", isSourceApiPast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadingListener = (LoadingListener2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booked_upcoming_appointment, container, false);
        ButterKnife.bind(this, rootView);
        fragmentTag = getTag();
        // Registration here is undone in onDestroyView; EventBus rejects registering the same
        // subscriber twice, so the two calls must stay paired with the view's lifetime.
        EventBus.getDefault().register(this);
        upcomingAapointmentBooknow.setText(String.format(getString(R.string.past_appt_booknow_lable), AppSession.getInstance().getConfig().getAppointmentLable()));
        AppointmentGroupWebstore argAppointment;
        if (getArguments() != null) {
            isSingleAppt = getArguments().getBoolean("is_single_appt", false);
            isOngoingAppt = getArguments().getBoolean("is_ongoing_appt", false);
            fromScreen = getArguments().getString("from_screen", "");
            // When there are no arguments the flags keep their defaults and fromScreen is never
            // assigned, so the branches below assume arguments are present.
            argAppointment = getArguments().getParcelable("appointment");
            appointmentGroupId = getArguments().getString("appointment_group_id", "");
            isSourceApiPast = getArguments().getBoolean("is_source_api_past", false);
        } else {
            argAppointment = null;
        }

        // Created before the branches below because all but the local-render branches call the
        // presenter straight away.
        presenter = new AppointmentPresenterImpl(this);

        // Building a GuestAppointmentResponse around the single group lets the local case go
        // through the same onAppointmentsFetched and renderAppointments path as a network result.
        if (isSingleAppt && argAppointment != null && !fromScreen.equalsIgnoreCase("from_self_checkin")) {
            if (argAppointment.getCenterDetails() != null)
                selfCheckinEnabled = argAppointment.getCenterDetails().getIsSelfCheckinEnabled();
            GuestAppointmentResponse apptResponse = new GuestAppointmentResponse();
            List<AppointmentGroupWebstore> appointmentList = new ArrayList<>();
            appointmentList.add(argAppointment);
            apptResponse.setAppointmentGroups(appointmentList);
            onAppointmentsFetched(apptResponse);
            // The membership alert is shown only when a single appointment is rendered locally.
            showMembershipAlert();
        } else if (fromScreen.equalsIgnoreCase("from_self_checkin") && !TextUtils.isEmpty(appointmentGroupId)) {
            // Loading is deferred until EmailValidator reports it is ready; the ALL request type
            // lets the group be found whatever its timing.
            EmailValidator.runWhenReady(() -> fetchAllAppointments());
        } else if (fromScreen.equalsIgnoreCase("from_self_checkin") && TextUtils.isEmpty(appointmentGroupId) &&
                AppSession.getInstance().getConfig() != null && AppSession.getInstance().getConfig().isDemoModeEnabled()) {
            selfCheckinEnabled = true;
            GuestAppointmentResponse apptResponse = new GuestAppointmentResponse();
            List<AppointmentGroupWebstore> appointmentList = new ArrayList<>();
            appointmentList.add(argAppointment);
            apptResponse.setAppointmentGroups(appointmentList);
            onAppointmentsFetched(apptResponse);
        } else {
            presenter.loadAppointments(UserApptRequestType.UPCOMING.getValue(), "");
        }
        // The sheet is built after the data branches; its views are first needed when an adapter
        // row calls onMoreClicked, which happens only on a tap.
        setupBottomSheet();
        upcomingAapointmentBooknow.setOnClickListener(this);
        // Checked here for the first draw and again in onResume, since permissions and location
        // settings can change while the screen is away.
        updateSelfCheckinVisibility();
        selfCheckinText.setText(String.format(getString(R.string.configurable_text), LabelProvider.getCheckinLabel()));
        selfCheckinView.setOnClickListener(this::onCytevikGoClicked);
        // Only list mode can be refreshed; single mode forces the spinner off so a previous state
        // cannot leave it spinning.
        if (!isSingleAppt) {
            refreshLayout.setOnRefreshListener(this::refreshAppointments);
        } else {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);
        }
        return rootView;
    }

    /**
     * Requests every appointment type filtered to appointmentGroupId, used when the screen is
     * reached from a self check-in notification.
     */
    private void fetchAllAppointments() {
        presenter.loadAppointments(UserApptRequestType.ALL.getValue(), appointmentGroupId);
    }

    private void onCytevikGoClicked(View view) {
        openCytevikGo();
    }

    /**
     * Runs only while the spinner is active. cancelAllWork and pruneWork affect all WorkManager
     * work of the app, not only work tied to this screen, before upcoming appointments are
     * reloaded.
     */
    private void refreshAppointments() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            WorkManager.getInstance().cancelAllWork();
            WorkManager.getInstance().pruneWork();
            presenter.loadAppointments(UserApptRequestType.UPCOMING.getValue(), "");
        }
    }

    /**
     * Opens the activity from the help package with from_screen "upcoming"; skipped when the
     * fragment is detached.
     */
    private void openCytevikGo() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), CytevikGoActivity.class);
            intent.putExtra("from_screen", "upcoming");
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        requestLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSelfCheckinVisibility();
    }

    /**
     * Initialise the bottom sheet button and its listeners
     */
    private void setupBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottomsheet_dialog_cancel, null);
        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(view);
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        cancelText = view.findViewById(R.id.bottonsheet_cancel_txt);
        callButton = view.findViewById(R.id.item_bottonsheet_call);
        directionButton = view.findViewById(R.id.item_bottonsheet_direction);
        rescheduleText = view.findViewById(R.id.bottonsheet_reschedule_appt);
        messageText = view.findViewById(R.id.bottonsheet_message_txt);

        HashMap<String, String> params = new HashMap<>();
        params.put("From", "upcoming");
        // This analytics event is logged once when the sheet is built, not each time it is shown.
        AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointmentEvents.BOTTOM_SHEET_OPENED, params);

        // The note appears when either feature is off. With both off it uses
        // more_info_reschedule_text; with only cancellation off, more_info_cancel_text; with only
        // reschedule off, more_info_reschedule_cancel_text.
        if (!AppSession.getInstance().getConfig().getEnableAppointmentReschedule() ||
                !AppSession.getInstance().getConfig().getEnableAppointmentCancellation()) {
            messageText.setVisibility(View.VISIBLE);
            if (!AppSession.getInstance().getConfig().getEnableAppointmentReschedule()
                    && !AppSession.getInstance().getConfig().getEnableAppointmentCancellation())
                messageText.setText(String.format(getString(R.string.more_info_reschedule_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
            else if (!AppSession.getInstance().getConfig().getEnableAppointmentCancellation()) {
                messageText.setText(String.format(getString(R.string.more_info_cancel_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
            } else {
                messageText.setText(String.format(getString(R.string.more_info_reschedule_cancel_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
            }
        }

        directionButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        callButton.setTextCustom(getString(R.string.call_center_lable));

        // Listeners and baseline visibility are set once here; updateActionButtons later adjusts
        // visibility for each group shown.
        setupCancelClick();
        setupRescheduleClick();
        updateButtonVisibility();
    }

    private void setupRescheduleClick() {
        rescheduleText.setOnClickListener(this::onRescheduleClicked);
    }

    /**
     * Wraps the current group in a one-item list for AppUtils.findUpcomingWebstore. A null result
     * lets the reschedule start; a non-null result shows the "service time started" dialog
     * instead. Both paths close the sheet, and appointmentGroup and its center details must be
     * set.
     */
    private void onRescheduleClicked(View view) {
        List<AppointmentGroupWebstore> listData = new ArrayList<>();
        listData.add(appointmentGroup);
        AppointmentGroupWebstore upcomingWebstore = AppUtils.findUpcomingWebstore(listData);
        if (upcomingWebstore == null) {
            // Marks the session-wide last action before the reschedule flow starts, so later
            // screens can tell why they were opened.
            AppSession.lastAction = "reschedule";
            // -1 is logged when the center has no cancellation fee duration.
            int lastPossibleTime = -1;
            if (appointmentGroup != null && appointmentGroup.getCenterDetails() != null && appointmentGroup.getCenterDetails().getCancellationFeeDuration() != null)
                lastPossibleTime = appointmentGroup.getCenterDetails().getCancellationFeeDuration();
            String centerTime = AppUtils.formatCurrentTimeInCenter(appointmentGroup.getCenterDetails());
            String centerName = !TextUtils.isEmpty(appointmentGroup.getCenterDetails().getDisplayName()) ? appointmentGroup.getCenterDetails().getDisplayName() : appointmentGroup.getCenterDetails().getName();
            ErrorReporter.getInstance().logInfo(String.format("Reschedule Appt Info, Appt GroupId: %1$s, Enable Appt Reschedule: %2$s, Appt Start time: %3$s, Device Time: %4$s, Popup Open Time: %5$s, Cancellation Fee Duration: %6$s",
                    appointmentGroup.getAppointmentGroupId(), AppSession.getInstance().getConfig().getEnableAppointmentReschedule(), appointmentGroup.getAppointmentDetails().get(0).getStartTime(), centerTime, popupOpenTime, lastPossibleTime), "Upcoming Appointments",
                    appointmentGroup.getCenterDetails().getId(), centerName);
            HashMap<String, String> params = new HashMap<>();
            params.put("From", "upcoming");
            AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointmentEvents.RESCHEDULE_TAPPED, params);
            startReschedule();
        } else {
            // The listener ignores which button was pressed and always posts a LoginSuccessEvent.
            DialogUtils.showDialog(getActivity(), (getString(R.string.reschedule_service_time_started)), getString(R.string.ok_lable), false, (DialogUtils.DialogClickListener) UpcomingAppointmentFragment::postLoginSuccess);
        }
        bottomSheetDialog.dismiss();
    }

    /**
     * Static so it can serve as a method reference for the dialog listener; the confirm flag is
     * not used.
     */
    private static void postLoginSuccess(boolean confirm) {
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    /**
     * One list instance is captured by the listener and cleared at the start of every click, so
     * repeated taps never pile up services from earlier groups.
     */
    private void setupCancelClick() {
        List<AppointmentDetails> cancelableServices = new ArrayList<>();
        cancelText.setOnClickListener(view -> onCancelClicked(cancelableServices, view));
    }

    /**
     * Collects the non-add-on services of the current group; a service whose add-on flag is null
     * is left out. For example, a group with one main service and one add-on yields a count of 1
     * and passes the main service's start time to the cancel screen.
     */
    private void onCancelClicked(List<AppointmentDetails> cancelableServices, View view) {
        trackCancelSource();
        cancelableServices.clear();
        if (appointmentGroup != null && appointmentGroup.getAppointmentDetails() != null && appointmentGroup.getAppointmentDetails().size() > 0) {
            for (AppointmentDetails serviceDetail : appointmentGroup.getAppointmentDetails()) {
                if (serviceDetail != null && serviceDetail.getServiceDetails() != null && serviceDetail.getServiceDetails().getIsAddon() != null && !serviceDetail.getServiceDetails().getIsAddon())
                    cancelableServices.add(serviceDetail);
            }
        }
        if (cancelableServices.size() > 0)
            serviceName = !TextUtils.isEmpty(cancelableServices.get(0).getServiceDetails().getCatalogName()) ? cancelableServices.get(0).getServiceDetails().getCatalogName() : cancelableServices.get(0).getServiceDetails().getName();
        // With the cancellation alert configured, the confirmation dialog decides; otherwise the
        // cancel screen opens at once. With no cancelable services nothing opens, but the sheet
        // still closes.
        if (getActivity() != null && AppSession.getInstance().getConfig().getDisplayAppointmentCancellationAlert()) {
            DialogUtils.showDialogWithButtons(getActivity(), AppSession.getInstance().getConfig().getAppointmentCancellationMessage(),
                    getString(R.string.ok_lable), getString(R.string.cancel_lable), (DialogUtils.DialogClickListener) confirm -> onCancelConfirmed(cancelableServices, confirm));
        } else {
            if (cancelableServices.size() > 0) {
                openCancelScreen(appointmentGroup, appointmentGroup.getAppointmentGroupId(), appointmentGroup.getCenterDetails().getId(), serviceName, cancelableServices.size(), cancelableServices.get(0).getStartTime());
            }
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * The sheet closes whichever button is chosen; the cancel screen opens only on confirm and
     * only when at least one cancelable service was found.
     */
    private void onCancelConfirmed(List<AppointmentDetails> cancelableServices, boolean confirm) {
        if (confirm) {
            if (cancelableServices.size() > 0) {
                openCancelScreen(appointmentGroup, appointmentGroup.getAppointmentGroupId(), appointmentGroup.getCenterDetails().getId(), serviceName, cancelableServices.size(), cancelableServices.get(0).getStartTime());
            }
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Maps the entry source to the analytics From value, ignoring case: from_self_checkin becomes
     * notification, home_page becomes home, and anything else becomes upcoming.
     */
    private void trackCancelSource() {
        if (fromScreen.equalsIgnoreCase("from_self_checkin")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("From", "notification");
            AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointmentEvents.SOURCE_TRACKED, params);
        } else if (fromScreen.equalsIgnoreCase("home_page")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("From", "home");
            AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointmentEvents.SOURCE_TRACKED, params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("From", "upcoming");
            AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointmentEvents.SOURCE_TRACKED, params);
        }
    }

    /**
     * Update button visibility based on the app configuration
     */
    private void updateButtonVisibility() {
        // Sets the configuration baseline: call and directions always show, and cancel or
        // reschedule are hidden when that feature is off. updateActionButtons refines this for
        // each group.
        directionButton.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.VISIBLE);
        if (!AppSession.getInstance().getConfig().getEnableAppointmentCancellation()) {
            callButton.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
        }

        if (!AppSession.getInstance().getConfig().getEnableAppointmentReschedule()) {
            rescheduleText.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the invoice id from the first service of the current group. When the service or id is
     * missing, no request is sent, so onInvoiceLoaded and the time-slot screen never follow.
     */
    private void fetchInvoice() {
        AppointmentDetails appointmentDetail = null;
        if (appointmentGroup != null && appointmentGroup.getAppointmentDetails() != null
                && appointmentGroup.getAppointmentDetails().size() > 0 && appointmentGroup.getAppointmentDetails().get(0) != null) {
            appointmentDetail = appointmentGroup.getAppointmentDetails().get(0);
        }
        if (appointmentDetail != null && appointmentDetail.getInvoiceDetails() != null
                && appointmentDetail.getInvoiceDetails().getId() != null) {
            presenter.fetchInvoice(appointmentDetail.getInvoiceDetails().getId());
        }

    }

    /**
     * Resets the reschedule state — clears session bookings, points the session center at the
     * group's center and resets counters and finishing flags — then asks for variant details for
     * every main service. Each request carries its AppointmentDetails, so onServiceVariantLoaded
     * can rebuild that booking when the response arrives.
     */
    private void startReschedule() {
        AppSession.getInstance().getServiceBookings().clear();
        loadedServiceCount = 0;
        AppSession.getInstance().setSelectedCenter(AppUtils.webstoreToCenterNew(appointmentGroup.getCenterDetails()));
        finishingPending = true;
        finishingInvoiceFetched = false;
        List<AppointmentDetails> selectedServices = AppUtils.filterMainServices(appointmentGroup.getAppointmentDetails());
        for (int i = 0; i < selectedServices.size(); i++) {
            // Turned on for each request and turned off only when the last response arrives or any
            // response fails.
            setLoading(true);
            // load variant details inorder to take care of prerequisites
            String serviceId = null;
            // Services with variants are looked up by their parent id, other services by their own
            // id.
            if (selectedServices.get(i) != null && selectedServices.get(i).getServiceDetails() != null && selectedServices.get(i).getServiceDetails().getHasVariant()) {
                serviceId = selectedServices.get(i).getServiceDetails().getParentId();
            } else {
                serviceId = selectedServices.get(i).getServiceDetails().getId();
            }
            String specificTherapistId = "";
            // A therapist id is sent only when a specific therapist was requested; every other
            // case sends "".
            if (selectedServices.get(i).getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
                specificTherapistId = selectedServices.get(i).getTherapistDetails().getId();
            }
            presenter.loadServiceVariant(serviceId, appointmentGroup.getCenterDetails().getId(), specificTherapistId, selectedServices.get(i));
        }
    }

    private void showMembershipAlert() {
        // The preference flag limits the expired alert to one showing; an active membership clears
        // the flag, so a later expiry shows the alert again.
        if (FeatureFlags2.isCytevikGoExpired() && !PrefsManager.getInstance().getBoolean("show_alert_expired_zenotigo", false)) {
            DialogUtils.showMessageDialog(getActivity(), getString(R.string.membership_expired), getString(R.string.membership_expired_message));
            PrefsManager.getInstance().putBoolean("show_alert_expired_zenotigo", true);
        }
        if (FeatureFlags2.isCytevikGoActive())
            PrefsManager.getInstance().putBoolean("show_alert_expired_zenotigo", false);
    }

    @Override
    public void onServiceVariantLoaded(ServiceVariantListingResponse serviceVariantListingResponse, AppointmentDetails appointmentDetails) {
        if (serviceVariantListingResponse.getError() == null) {
            loadedServiceCount++;
            Variant variant = AppUtils.toVariant(appointmentDetails.getServiceDetails());
            // The variant map is keyed by the catalog service from the response and shares this
            // Variant object, so the prerequisite fields set on it below also show through the
            // map.
            AppSession.getInstance().getVariantMap().put(serviceVariantListingResponse.getService(), variant);
            ServiceBookedModel serviceBookedModel = new ServiceBookedModel();
            serviceBookedModel.setRequestedTherapist(buildRequestedTherapist(appointmentDetails));
            serviceBookedModel.setAppointmentId(appointmentDetails.getId());
            Service service = AppUtils.toService(appointmentDetails.getServiceDetails());
            // The catalog details go in the variant slot or the service slot according to the
            // response's own variant flag.
            if (serviceVariantListingResponse.getService().isVariant())
                serviceBookedModel.setServiceVariantCatDetails(serviceVariantListingResponse.getService());
            else
                serviceBookedModel.setServiceCatDetails(serviceVariantListingResponse.getService());
            //set pre-requisites
            if (serviceVariantListingResponse.getService().getPrerequisites() != null) {
                // Prerequisite settings are copied only when enforcement is on: onto the variant
                // when the response is a variant, onto the service otherwise. The prerequisite
                // list on the model is set whenever the response has one.
                if (serviceVariantListingResponse.getService().isVariant() && serviceVariantListingResponse.getService().isEnforcePreRequisites()) {
                    variant.setEnforcePreRequisites(serviceVariantListingResponse.getService().isEnforcePreRequisites());
                    variant.setClubPreRequisites(serviceVariantListingResponse.getService().isClubPreRequisites());
                    variant.setPreRequisiteValidityDays(serviceVariantListingResponse.getService().getPreRequisiteValidityDays());
                    variant.setPrerequisites(serviceVariantListingResponse.getService().getPrerequisites());
                    variant.setPrerequisiteType(serviceVariantListingResponse.getService().getPrerequisiteType());
                } else if (serviceVariantListingResponse.getService().isEnforcePreRequisites()) {
                    service.setEnforcePreRequisites(serviceVariantListingResponse.getService().isEnforcePreRequisites());
                    service.setClubPreRequisites(serviceVariantListingResponse.getService().isClubPreRequisites());
                    service.setPreRequisiteValidityDays(serviceVariantListingResponse.getService().getPreRequisiteValidityDays());
                    service.setPrerequisites(serviceVariantListingResponse.getService().getPrerequisites());
                    service.setPrerequisiteType(serviceVariantListingResponse.getService().getPrerequisiteType());
                }
                serviceBookedModel.setServicePrequisiteList(serviceVariantListingResponse.getService().getPrerequisites());
            }

            // This choice uses the booked service's variant flag rather than the response's; only
            // the non-variant path copies frequency and finishing-service settings from the
            // catalog.
            if (appointmentDetails.getServiceDetails().getIsVariant()) {
                serviceBookedModel.setVariant(variant);
                serviceBookedModel.getVariant().setParallelGroupFKs(serviceVariantListingResponse.getService().getParallelGroupFKs());
            } else {
                serviceBookedModel.setService(service);
                serviceBookedModel.getService().setCatalogServiceFrequency(serviceVariantListingResponse.getService().getCatalogServiceFrequency());
                serviceBookedModel.getService().setEnableCatalogServiceFrequency(serviceVariantListingResponse.getService().isEnableCatalogServiceFrequency());
                serviceBookedModel.getService().setHasFinishingService(serviceVariantListingResponse.getService().getHasFinishingService());
                serviceBookedModel.getService().setFinishingServiceIDs(serviceVariantListingResponse.getService().getFinishingServiceIDs());
                serviceBookedModel.getService().setParallelGroupFKs(serviceVariantListingResponse.getService().getParallelGroupFKs());
            }

            // Keeps only add-ons whose id matches this appointment's add-on appointment id and
            // that still appear among the catalog's add-ons, checked with contains and so with
            // AddOn.equals. An add-on missing from the catalog is dropped from the rebooking.
            ArrayList<AddOn> addOnList = new ArrayList<>();
            for (WebstoreCustomServiceModel rescheduledAddon : appointmentDetails.getServiceDetails().getSelectedAddons()) {
                if (rescheduledAddon.getIsAddon() && appointmentDetails.getAddonAppointmentId().equalsIgnoreCase(rescheduledAddon.getId())) {
                    AddOn addOnService = new AddOn();
                    addOnService.setId(rescheduledAddon.getId());
                    addOnService.setName(!TextUtils.isEmpty(rescheduledAddon.getCatalogName()) ? rescheduledAddon.getCatalogName() : rescheduledAddon.getName());
                    addOnService.setDuration(rescheduledAddon.getTime());
                    addOnService.setAppointmentId(rescheduledAddon.getAppointmentId());
                    addOnService.setMandatory(false);
                    if (serviceVariantListingResponse.getService().getAddOns().contains(addOnService)) {
                        addOnList.add(addOnService);
                    }
                }
            }

            serviceBookedModel.setAddOn(addOnList);
            // Bookings are appended in the order responses arrive, which need not match the order
            // of the requests.
            AppSession.getInstance().getServiceBookings().add(serviceBookedModel);
            // Once every main service has loaded, an unmet finishing-service requirement opens a
            // finishing screen for each service still missing one; with none missing, the invoice
            // is fetched next.
            if (loadedServiceCount == AppUtils.filterMainServices(appointmentGroup.getAppointmentDetails()).size()) {
                setLoading(false);
                if (!AppUtils.allFinishingServicesMet()) {
                    for (ServiceBookedModel eachService : AppSession.getInstance().getServiceBookings()) {
                        if (eachService != null && eachService.getService() != null && eachService.getService().getHasFinishingService() && !AppUtils.areFinishingServicesBooked(eachService.getService(), null)) {
                            openFinishingService(eachService.getService(), null, false);
                        } else if (eachService != null && eachService.getVariant() != null && eachService.getVariant().getHasFinishingService() && !AppUtils.areFinishingServicesBooked(null, eachService.getVariant())) {
                            openFinishingService(null, eachService.getVariant(), false);
                        }
                    }
                } else {
                    fetchInvoice();
                }
            }
        } else {
            // On error the count is not raised, so the flow stops here with a toast and the
            // bookings built so far remain in the session.
            setLoading(false);
            String errorMessage = serviceVariantListingResponse.getError().getMessage();
            AppUtils.showToast(getActivity(), errorMessage);
        }
    }

    /**
     * A service takes priority over a variant. The result arrives in onActivityResult under
     * request code 131, and both calls in this class pass false for the prerequisite flag.
     */
    private void openFinishingService(Service service, Variant variant, boolean isPrerequisites) {
        if (getActivity() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("From", "upcoming");
            AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.FINISHING_SERVICE_OPENED, params);
            Intent intent = new Intent(getActivity(), FinishingServiceSelectionActivity.class);
            if (service != null)
                intent.putExtra("service_data", service);
            else if (variant != null)
                intent.putExtra("variant_data", variant);
            intent.putExtra("service_for_prerequisites", isPrerequisites);
            intent.putExtra("service_cat_pager_position", 0);
            startActivityForResult(intent, 131);
        }
    }

    /**
     * Turns the requested-therapist code into a RequestedTherapist. A specific request copies the
     * booked therapist's details; any, male and female build a placeholder whose id is the
     * matching Gender value as a string. Any other code returns null.
     */
    private RequestedTherapist buildRequestedTherapist(AppointmentDetails appointmentDetails) {
        RequestedTherapist htmlFormTherapist = null;
        if (appointmentDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.SPECIFIC.getValue()) {
            htmlFormTherapist = new RequestedTherapist();
            htmlFormTherapist.setName(appointmentDetails.getTherapistDetails().getName());
            htmlFormTherapist.setDisplayName(appointmentDetails.getTherapistDetails().getDisplayName());
            htmlFormTherapist.setGender(appointmentDetails.getTherapistDetails().getGender());
            htmlFormTherapist.setId(appointmentDetails.getTherapistDetails().getId());
        } else if (appointmentDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.ANY.getValue()) {
            htmlFormTherapist = new RequestedTherapist();
            htmlFormTherapist.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            htmlFormTherapist.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            htmlFormTherapist.setGender(Gender.ANY.getValue());
            htmlFormTherapist.setId("" + Gender.ANY.getValue());
        } else if (appointmentDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.MALE.getValue()) {
            htmlFormTherapist = new RequestedTherapist();
            htmlFormTherapist.setName(getString(R.string.any_male));
            htmlFormTherapist.setDisplayName(getString(R.string.any_male));
            htmlFormTherapist.setGender(Gender.MALE.getValue());
            htmlFormTherapist.setId("" + Gender.MALE.getValue());
        } else if (appointmentDetails.getRequestedTherapistGender() == GenderAnotherDeprecated.FEMALE.getValue()) {
            htmlFormTherapist = new RequestedTherapist();
            htmlFormTherapist.setName(getString(R.string.any_female));
            htmlFormTherapist.setDisplayName(getString(R.string.any_female));
            htmlFormTherapist.setGender(Gender.FEMALE.getValue());
            htmlFormTherapist.setId("" + Gender.FEMALE.getValue());
        }
        return htmlFormTherapist;
    }

    /**
     * A non-empty list gets a fresh adapter, holding only the first group in single mode, so three
     * groups in single mode show just one. An empty list clears all notifications and WorkManager
     * work before showing the no-data state, and a null response or null group list shows that
     * state with the book-now button.
     */
    private void renderAppointments(GuestAppointmentResponse appointmentResponse) {
        if (appointmentResponse != null && appointmentResponse.getAppointmentGroups() != null) {
            if (appointmentResponse.getAppointmentGroups().size() > 0) {
                List<AppointmentGroupWebstore> listData = new ArrayList<>();
                if (isSingleAppt)
                    listData.add(appointmentResponse.getAppointmentGroups().get(0));
                else
                    listData = appointmentResponse.getAppointmentGroups();
                // A new adapter is built on every render and kept in the field so later
                // DataChangedEvents redraw the current one.
                UpcomingAppointmentFragmentAdapter adapter = new UpcomingAppointmentFragmentAdapter(listData, getActivity(), this, fragmentTag, isSourceApiPast);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                upcomingAapointmentRecyclerview.setLayoutManager(layoutManager);
                upcomingAapointmentRecyclerview.setAdapter(adapter);
                this.adapter = adapter;
            } else {
                NotificationManagerCompat.from((getContext())).cancelAll();
                WorkManager.getInstance().cancelAllWork();
                updateEmptyState(appointmentResponse, false);
            }
        } else {
            updateEmptyState(new GuestAppointmentResponse(), true);
        }
    }

    /**
     * A null response means the appointment was just cancelled in single mode: it shows the
     * cancelled text and hides every action. An empty or no-data response shows the no-data text
     * and the book-now button, and anything else shows the list and recomputes the check-in card.
     */
    private void updateEmptyState(GuestAppointmentResponse appointmentResponse, boolean isNoData) {
        if (appointmentResponse == null) {
            noTextData.setText(String.format(getString(R.string.appt_details_cancel_text), AppSession.getInstance().getConfig().getAppointmentLable()));
            noTextData.setVisibility(View.VISIBLE);
            upcomingAapointmentRecyclerview.setVisibility(View.GONE);
            upcomingAapointmentBooknow.setVisibility(View.GONE);
            selfCheckinView.setVisibility(View.GONE);
        } else
            if (isNoData || (((appointmentResponse != null && appointmentResponse.getAppointmentGroups() != null &&
                appointmentResponse.getAppointmentGroups().size() < 1)))) {
                noTextData.setText(String.format(getString(R.string.booking_appt_nodata_txt), AppSession.getInstance().getConfig().getAppointmentLable()));
                noTextData.setVisibility(View.VISIBLE);
                upcomingAapointmentRecyclerview.setVisibility(View.GONE);
                upcomingAapointmentBooknow.setVisibility(View.VISIBLE);
                selfCheckinView.setVisibility(View.GONE);
            } else {
                noTextData.setVisibility(View.GONE);
                upcomingAapointmentRecyclerview.setVisibility(View.VISIBLE);
                upcomingAapointmentBooknow.setVisibility(View.GONE);
                updateSelfCheckinVisibility();
        }
    }

    private void updateSelfCheckinVisibility() {
        // The card is hidden when self check-in is off with Bluetooth on, or when
        // isSelfCheckinEnabled2 holds, as long as location permission is granted and location is
        // on; it is also hidden when the self check-in flag is explicitly false. Otherwise single
        // mode follows the center's flag, and list mode shows the card when the flag is true. If
        // no branch matches, for example because the flag is null, the current visibility is left
        // unchanged.
        if ((((AppUtils.isSelfCheckinDisabled() && AppUtils.isBluetoothEnabled()) ||
                AppUtils.isSelfCheckinEnabled2()) &&
                AppUtils.hasLocationPermission(getActivity()) &&
                AppUtils.isLocationEnabled(getActivity())) ||
                (AppUtils.getSelfCheckinFlag() != null &&
                        !AppUtils.getSelfCheckinFlag()))
            selfCheckinView.setVisibility(View.GONE);
        else if (AppUtils.isSelfCheckinEnabled()
                && isSingleAppt
                && AppUtils.getSelfCheckinFlag() != null
                && AppUtils.getSelfCheckinFlag())
            selfCheckinView.setVisibility(selfCheckinEnabled ? View.VISIBLE : View.GONE);
        else if (AppUtils.isSelfCheckinEnabled()
                && AppUtils.getSelfCheckinFlag() != null
                && AppUtils.getSelfCheckinFlag())
            selfCheckinView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoAppointments() {
        noTextData.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setLoading(boolean loading) {
        loadingListener.setLoading(loading);
    }

    @Override
    public void setPresenter(AppointmentContract.AppointmentPresenter presenter) {

    }

    @Override
    public void onStatusUpdated(AppointmentStatusResponse appointmentStatusResponse) {
        // A one-element array, because the anonymous callbacks below can only capture effectively
        // final locals but still need to set the second dialog's text.
        final String[] message = {""};
        // Auto-pay counts only when the group's center enables it; with no group or center it
        // stays false.
        boolean isAutoPayEnabled = false;
        if (appointmentGroup != null && appointmentGroup.getCenterDetails() != null)
            isAutoPayEnabled = appointmentGroup.getCenterDetails().getIsAutoPayEnabled();
        if (appointmentStatusResponse.getIsAppointmentStatusSet() != null && appointmentStatusResponse.getIsAppointmentStatusSet()) {
            if (selfCheckinPending && AppSession.getInstance().getConfig() != null) {
                // Stores the checked-in group's id through AppointmentNotifier, then shows loading
                // until the authorization result or the plain dialog arrives.
                new AppointmentNotifier().saveGeofenceCenterId(appointmentGroup.getAppointmentGroupId());
                String successMessage = AppUtils.replaceLabels(AppSession.getInstance().getConfig().getSelfCheckinSuccessMessage());
                setLoading(true);
                // Authorization runs only when auto-pay is available, enabled for the center and
                // for the app, and pre-authorization is not disabled.
                if (AppUtils.isAutoPayAvailable() && isAutoPayEnabled && AppUtils.isAutoPayEnabled() && !AppUtils.isPreAuthorizationDisabled())
                    AutoPayManager.getInstance().authorize(appointmentGroup, false, new AutoPayManager.AutoPayCallback() {
                        @Override
                        public void onAutoPayResult(boolean isAppointmentCheckedIn, boolean isAppointmentAuthorized, String failureReason) {
                            setLoading(false);
                            // A completed check-in shows two chained dialogs, marked 1 of 2 and 2
                            // of 2, with the second text depending on whether authorization
                            // succeeded; without a completed check-in only the success message is
                            // shown.
                            if (isAppointmentCheckedIn) {
                            if (isAppointmentAuthorized) {
                                message[0] = String.format(UpcomingAppointmentFragment.this.getString(R.string.autopay_authorization_success_message), failureReason, AppSession.getInstance().getConfig().getAppointmentLable());
                            } else {
                                message[0] = String.format(UpcomingAppointmentFragment.this.getString(R.string.autopay_authorization_failure_message), AppSession.getInstance().getConfig().getAppointmentLable(), AppSession.getInstance().getConfig().getAppointmentLable());
                            }
                            AppointmentUtils.showNeutralButtonAlert(getContext(), successMessage, getString(R.string.ok), getString(R.string.cacel), getString(R.string.alert_1_of_2), new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClickDialog(boolean isPositiveClicked) {
                                    AppointmentUtils.showNeutralButtonAlert(getContext(), message[0], getString(R.string.ok), getString(R.string.cacel), getString(R.string.alert_2_of_2), new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onClickDialog(boolean isPositiveClicked) {
                                            reloadAppointments();
                                        }
                                    });
                                }
                            });
                        } else {
                            DialogUtils.showDialog(getContext(), successMessage, getString(R.string.ok_lable), false, new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClickDialog(boolean positiveOrNegative) {
                                    reloadAppointments();
                                }
                            });
                        }
                        }
                    });
                else {
                    // Without auto-pay the loading started above is turned off and a single
                    // success dialog is shown.
                    setLoading(false);
                    DialogUtils.showDialog(getContext(), AppUtils.replaceLabels(AppSession.getInstance().getConfig().getSelfCheckinSuccessMessage()), getString(R.string.ok_lable), false
                            , new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClickDialog(boolean isPositiveClicked) {
                                    reloadAppointments();
                                }
                            });
                }
            } else if (!selfCheckinPending && AppUtils.isAutoPayAvailable() && isAutoPayEnabled && AppUtils.isAutoPayEnabled() && !AppUtils.isPreAuthorizationDisabled()) {
                setLoading(true);
                // The first service's start time is reformatted in the device's clock style; for
                // example, a start at 14:05 reads "14:05" in 24-hour mode and "2:05 PM" otherwise.
                String originalTime = DateUtils2.is24HourFormat(getContext())
                        ? DateUtils2.formatDate(appointmentGroup.getAppointmentDetails().get(0).getStartTime(),
                            "yyyy-M-d'T'HH:mm:ss", "HH:mm")
                        : DateUtils2.formatDate(appointmentGroup.getAppointmentDetails().get(0).getStartTime(),
                            "yyyy-M-d'T'HH:mm:ss", "h:mm a");

                // Called with true here, on the undo path, and with false on the check-in path.
                AutoPayManager.getInstance().authorize(appointmentGroup, true, new AutoPayManager.AutoPayCallback() {
                    @Override
                    public void onAutoPayResult(boolean isAppointmentCheckedIn, boolean isAppointmentAuthorized, String failureReason) {
                        setLoading(false);
                        String labelName = AppSession.getInstance().getConfig().getAppointmentLable();
                        if (isAppointmentCheckedIn) {
                            if (isAppointmentAuthorized) {
                                String authorizedTime = DateUtils2.formatWithTimeZone(originalTime);
                                DialogUtils.showDialog(getContext(),
                                        String.format(UpcomingAppointmentFragment.this.getString(R.string.undo_checkin_successful_auth), LabelProvider.getCheckinLabel(),
                                                labelName, originalTime, LabelProvider.getCheckinLabel(), authorizedTime)
                                        , getString(R.string.ok), false, new DialogUtils.DialogClickListener() {
                                            @Override
                                            public void onClickDialog(boolean isPositiveClicked) {
                                                reloadAppointments();
                                            }
                                        });
                            } else {
                                DialogUtils.showDialog(getContext(),
                                        String.format(getString(R.string.undo_checkin_auth_failure), LabelProvider.getCheckinLabel(), labelName, originalTime)
                                        , getString(R.string.ok), false, new DialogUtils.DialogClickListener() {
                                            @Override
                                            public void onClickDialog(boolean isPositiveClicked) {
                                                reloadAppointments();
                                            }
                                        });
                            }
                        } else {
                            // When the check-in was not completed, the list reloads without a
                            // dialog.
                            reloadAppointments();
                        }
                    }
                });
            } else {
                setLoading(false);
                // The formatted start time is passed through formatWithTimeZone before it is shown
                // in the undo message.
                String startTime = DateUtils2.formatWithTimeZone(DateUtils2.is24HourFormat(getContext()) ? DateUtils2.formatDate(appointmentGroup.getAppointmentDetails().get(0).getStartTime(), "yyyy-M-d'T'HH:mm:ss", "HH:mm") :
                        DateUtils2.formatDate(appointmentGroup.getAppointmentDetails().get(0).getStartTime(), "yyyy-M-d'T'HH:mm:ss", "h:mm a"));
                DialogUtils.showDialog(getContext(), String.format(getString(R.string.undo_checkin_with_no_auth), LabelProvider.getCheckinLabel(), LabelProvider.getCheckinLabel(), startTime)
                        , getString(R.string.ok), false, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onClickDialog(boolean isPositiveClicked) {
                                reloadAppointments();
                            }
                        });
            }
        }
    }

    /**
     * Single ongoing appointments live among past appointments, so those are reloaded instead of
     * upcoming ones; the result comes back through the presenter's callbacks.
     */
    public void reloadAppointments() {
        if (isSingleAppt && isOngoingAppt)
            presenter.loadAppointments(UserApptRequestType.PAST.getValue(), "");
        else
            presenter.loadAppointments(UserApptRequestType.UPCOMING.getValue(), "");
    }

    @Override
    public void onAppointmentsLoaded(GuestAppointmentResponse appointmentResponse) {
        GuestAppointmentResponse copyAppontmentResponse = new GuestAppointmentResponse();
        copyAppontmentResponse.setAppointmentGroups(appointmentResponse.getAppointmentGroups());
        renderAppointments(copyAppontmentResponse);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onWebstoreLoaded(GuestAppointmentResponse appointmentResponse) {
        if (appointmentResponse != null && appointmentResponse.getAppointmentGroups() != null) {
            List<AppointmentGroupWebstore> listData = new ArrayList<>(appointmentResponse.getAppointmentGroups());
            // The adapter is built over a copy of the response groups. The delay check below uses
            // the first group.
            UpcomingAppointmentFragmentAdapter adapter = new UpcomingAppointmentFragmentAdapter(listData, getActivity(), this, fragmentTag, false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            upcomingAapointmentRecyclerview.setLayoutManager(layoutManager);
            upcomingAapointmentRecyclerview.setAdapter(adapter);
            this.adapter = adapter;
            if (listData.size() > 0) {
                AppointmentGroupWebstore appointmentGroup = listData.get(0);
                AppointmentDetails appointmentDetails = null;
                if (appointmentGroup.getAppointmentDetails() != null && appointmentGroup.getAppointmentDetails().size() > 0)
                    appointmentDetails = appointmentGroup.getAppointmentDetails().get(0);
                if (AppUtils.getMinutesUntilStart(appointmentDetails) < AppConstants.MIN_MINUTES_BEFORE_CHECKIN) {
                    DialogUtils.showMessageDialog(getActivity(), "", getString(R.string.checkin_delay_message));
                }
            }
        }
    }

    @Override
    public void onInvoiceLoaded(InvoiceResponse invoiceResponse) {
        if (invoiceResponse != null) {
            if (invoiceResponse.getError() != null) {
                onInvoiceError(invoiceResponse);
            }
            this.invoiceResponse = invoiceResponse;
            openTimeSlot();
        }
    }

    /**
     * Besides the snackbar, stops the refresh spinner in case a pull-to-refresh is still showing.
     */
    public void onInvoiceError(InvoiceResponse errorModel) {
        if (errorModel.getError() != null) {
            AppUtils.showSnackBarWithDismiss(frgamnetUpcomingFull, errorModel.getError().getMessage(), getString(R.string.ok_lable));
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAppointmentsFetched(GuestAppointmentResponse guestModel) {
        renderAppointments(guestModel);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
        setLoading(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMoreClicked(AppointmentGroupWebstore appointmentGroup) {
        Timber.i("click event on more");
        this.appointmentGroup = appointmentGroup;
        bottomSheetBehavior.setState(3);
        bottomSheetDialog.show();
        boolean hasDeposit = AppUtils.hasDeposit(appointmentGroup);
        updateActionButtons(hasDeposit);
    }

    private void updateActionButtons(boolean hasDeposit) {
        // Applies rules for each status in turn, so later statuses override earlier ones. For
        // example, with statuses CLOSED then NEW for a single guest, the first hides both actions
        // and the second shows cancel again when it is enabled and there is no deposit. With
        // several guests, only reschedule is hidden and cancel keeps its earlier state.
        for (int status : AppUtils.getAppointmentStatuses(appointmentGroup)) {
            if (AppointmentStatus.CLOSED.getValue() == status) {
                cancelText.setVisibility(View.GONE);
                rescheduleText.setVisibility(View.GONE);
            } else if (appointmentGroup.getNoOfGuests() > 1)
                rescheduleText.setVisibility(View.GONE);
            else {
                cancelText.setVisibility(AppSession.getInstance().getConfig().getEnableAppointmentCancellation() && !hasDeposit ? View.VISIBLE : View.GONE);
                updateRescheduleState(hasDeposit);
            }
        }
    }

    private void updateRescheduleState(boolean hasDeposit) {
        // Reschedule is hidden with a note when the center has no fee duration, the duration is
        // below -1, the group has other than one guest, or rescheduling is off. Otherwise a
        // duration of -1 counts as 0 hours and AppUtils.isWithinHoursDetails decides, so a 24-hour
        // duration passes 24. The note text depends on whether a deposit exists.
        popupOpenTime = AppUtils.formatCurrentTimeInCenter(appointmentGroup.getCenterDetails());
        if (appointmentGroup == null || appointmentGroup.getCenterDetails() == null || appointmentGroup.getCenterDetails().getCancellationFeeDuration() == null ||
                appointmentGroup.getCenterDetails().getCancellationFeeDuration() < -1 || appointmentGroup.getNoOfGuests() != 1 ||
        !AppSession.getInstance().getConfig().getEnableAppointmentReschedule()) {
            // On the hidden path the log runs only when a duration exists, and that value is
            // written with two leading spaces.
            if (appointmentGroup != null && appointmentGroup.getCenterDetails().getCancellationFeeDuration() != null)
                logRescheduleAlert("  " + appointmentGroup.getCenterDetails().getCancellationFeeDuration());
            rescheduleText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            if (hasDeposit)
                messageText.setText(String.format(getString(R.string.more_info_reschedule_cancel_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
            else
                messageText.setText(String.format(getString(R.string.more_info_reschedule_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
        } else {
            int hours = appointmentGroup.getCenterDetails().getCancellationFeeDuration();
            hours = hours == -1 ? 0 : hours;
            if (AppUtils.isWithinHoursDetails(appointmentGroup.getAppointmentDetails(), hours)) {
                rescheduleText.setVisibility(View.VISIBLE);
                if (hasDeposit) {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText(String.format(getString(R.string.more_info_cancel_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
                } else {
                    messageText.setVisibility(View.GONE);
                }
            } else {
                rescheduleText.setVisibility(View.GONE);
                messageText.setVisibility(View.VISIBLE);
                if (hasDeposit)
                    messageText.setText(String.format(getString(R.string.more_info_reschedule_cancel_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
                else
                    messageText.setText(String.format(getString(R.string.more_info_reschedule_text), LabelProvider.getCenterLabel(), AppSession.getInstance().getConfig().getAppointmentLable()));
            }
            logRescheduleAlert("" + hours);
        }
    }

    /**
     * Writes one info record with the group id, the reschedule setting, the first service's start
     * time, the center's current time, popupOpenTime and the given duration text; the group and
     * its center details must be set.
     */
    private void logRescheduleAlert(String lastPossibleTime) {
        String centerTime = AppUtils.formatCurrentTimeInCenter(appointmentGroup.getCenterDetails());
        String centerName = !TextUtils.isEmpty(appointmentGroup.getCenterDetails().getDisplayName()) ? appointmentGroup.getCenterDetails().getDisplayName() : appointmentGroup.getCenterDetails().getName();
        ErrorReporter.getInstance().logInfo(String.format("Reschedule Cancel Alert Info, Appt GroupId: %1$s, Enable Appt Reschedule: %2$s, Appt Start time: %3$s, Device Time: %4$s, Popup Open Time: %5$s, Cancellation Fee Duration: %6$s",
                appointmentGroup.getAppointmentGroupId(), AppSession.getInstance().getConfig().getEnableAppointmentReschedule(), appointmentGroup.getAppointmentDetails().get(0).getStartTime(), centerTime, popupOpenTime, lastPossibleTime), "Upcoming Appointments",
                appointmentGroup.getCenterDetails().getId(), centerName);
    }

    @Override
    public void onStatusActionClicked(AppointmentGroupWebstore appointmentGroup, int status, String statusLabel) {
        this.statusLabel = statusLabel;
        handleStatusAction(appointmentGroup, status);
    }

    @Override
    public void onFormClicked(ArrayList<DigitalFormModel> listForms, int position, AppointmentGroupWebstore appointmentGroup) {
        if (listForms != null && listForms.size() > 1) {
            Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
            intent.putExtra("form_data", listForms.get(0));
            intent.putExtra("is_multiple_forms", true);
            intent.putParcelableArrayListExtra("form_data_list", listForms);
            intent.putExtra("appointment", appointmentGroup);
            startActivityForResult(intent, 117);
        } else if (listForms != null && listForms.size() > 0) {
            Intent intent = new Intent(getActivity(), HtmlFormWebActivity.class);
            intent.putExtra("form_data", listForms.get(0));
            intent.putExtra("is_multiple_forms", false);
            intent.putParcelableArrayListExtra("form_data_list", listForms);
            intent.putExtra("appointment", appointmentGroup);
            intent.putExtra("is_service_form", listForms.get(0).isServiceForm());
            startActivityForResult(intent, 117);
        }
    }

    @Override
    public void onCheckinAvailable(AppointmentGroupWebstore appointmentGroup) {
        this.appointmentGroup = appointmentGroup;
        new AppointmentNotifier().handleScheduleNotification(getContext(), this.appointmentGroup);
    }

    /**
     * Negative statuses are ignored. NEW starts a check-in if canCheckIn passes; CHECKIN sends an
     * undo back to NEW; CLOSED only shows a toast. SELF_PAY needs self-pay enabled in settings and
     * a true self-pay flag, then opens checkout straight away for a completed appointment or after
     * the pay-now dialog otherwise.
     */
    private void handleStatusAction(AppointmentGroupWebstore appointmentGroup, int status) {
        this.appointmentGroup = appointmentGroup;
        AppointmentStatusRequest updateRequest = new AppointmentStatusRequest();
        if (status > -1) {
            if (AppointmentStatus.NEW.getValue() == status) {
                // The location request is asynchronous, so canCheckIn still judges this tap by the
                // previous fix; the new fix only helps a later tap.
                requestLocationUpdates();
                if (canCheckIn(appointmentGroup)) {
                    selfCheckinPending = true;
                    updateRequest.setStatus(AppointmentStatus.CHECKIN.getValue());
                    presenter.updateStatus(appointmentGroup.getAppointmentGroupId(), updateRequest);
                }
            } else if (AppointmentStatus.CHECKIN.getValue() == status) {
                selfCheckinPending = false;
                updateRequest.setStatus(AppointmentStatus.NEW.getValue());
                presenter.updateStatus(appointmentGroup.getAppointmentGroupId(), updateRequest);
            } else if (AppointmentStatus.CLOSED.getValue() == status) {
                AppUtils.showToast(getActivity(), getString(R.string.appointment_closed));
            } else if (AppointmentStatus.SELF_PAY.getValue() == status && AppSession.getInstance().getSettings().getGeneral().getEnableSelfPay()
                    && (AppUtils.getSelfPayFlag() != null && AppUtils.getSelfPayFlag())) {
                if (AppointmentUtils.isAppointmentMarkedAsCompleted(appointmentGroup, false)) {
                    openCheckout();
                } else {
                    DialogUtils.showDialogWithButtons(getActivity(), String.format(getString(R.string.selfpay_alert_msg), AppSession.getInstance().getConfig().getAppointmentLable(),
                            AppSession.getInstance().getConfig().getAppointmentLable()), getString(R.string.paynow), getString(R.string.cacel),
                            (DialogUtils.DialogClickListener) confirm -> {
                                if (confirm) {
                                    openCheckout();
                                }
                            });
                }
            }
        }
    }

    private void requestLocationUpdates() {
        // Asks for one location update: setNumUpdates(1) ends the request after the first
        // delivery, and priority 100 is the library's high-accuracy level. The callback keeps the
        // last non-null location in the batch. Passing a null Looper delivers on the calling
        // thread's looper. Without location permission nothing is requested.
        if (getActivity() != null) {
            if (AppUtils.hasLocationPermission(getActivity())) {
                LocationRequest mLocationRequest = LocationRequest.create();
                mLocationRequest.setInterval(30000L);
                mLocationRequest.setNumUpdates(1);
                mLocationRequest.setPriority(100);
                LocationCallback mLocationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) return;
                        for (Location location : locationResult.getLocations()) {
                            if (location != null) {
                                currentLocation = location;
                            }
                        }
                    }
                };
                com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(getActivity())
                        .requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            }
        }
    }

    private boolean canCheckIn(AppointmentGroupWebstore webstoreCenter) {
        // Checks, in order, permission, a known center position, a current fix, and distance
        // against the center's radius, which falls back to DEFAULT_SELF_CHECKIN_RADIUS. Each
        // failure logs its own event, opens the map screen and returns false; missing center
        // details return false silently. For example, with a radius of 100, distance 150 is "user
        // away", 50 passes, and exactly 100 matches neither comparison and ends in the mismatch
        // branch.
        if (webstoreCenter.getCenterDetails() != null) {
            Integer checkinRadius = webstoreCenter.getCenterDetails().getSelfCheckinRadius() != null ? webstoreCenter.getCenterDetails().getSelfCheckinRadius() : AppConstants.DEFAULT_SELF_CHECKIN_RADIUS;
            Location centerLocation = new Location("location_provider");
            centerLocation.setLatitude(webstoreCenter.getCenterDetails().getLatitude());
            centerLocation.setLongitude(webstoreCenter.getCenterDetails().getLongitude());
            String centerId = webstoreCenter.getCenterDetails().getId();
            String centerName = "";
            if (!TextUtils.isEmpty(webstoreCenter.getCenterDetails().getDisplayName()))
                centerName = webstoreCenter.getCenterDetails().getDisplayName();
            else
                centerName = webstoreCenter.getCenterDetails().getName();

            if (!AppUtils.hasLocationPermission(getActivity())) {
                String errorMessage = String.format(getResources().getString(R.string.checkin_message_for_providing_location_access), getString(R.string.app_name));
                logSelfCheckinError(errorMessage, centerId, centerName, AnalyticsEvents.CheckinErrorEvents.NO_LOCATION_PERMISSION);
                openCytevikGoMap(webstoreCenter);
                return false;
            } else if (webstoreCenter.getCenterDetails().getLatitude() == 0 || webstoreCenter.getCenterDetails().getLongitude() == 0) {
                String errorMessage = String.format(getString(R.string.checkin_message_for_center_location_not_set), LabelProvider.getCenterLabel());
                logSelfCheckinError(errorMessage, centerId, centerName, AnalyticsEvents.CheckinErrorEvents.CENTER_LOCATION_NOT_SET);
                openCytevikGoMap(webstoreCenter);
                return false;
            } else if (currentLocation == null) {
                String errorMessage = getString(R.string.checkin_message_for_generic_error);
                logSelfCheckinError(errorMessage, centerId, centerName, AnalyticsEvents.CheckinErrorEvents.GENERIC_ERROR);
                openCytevikGoMap(webstoreCenter);
                return false;
            } else if (AppUtils.distanceBetween(currentLocation, centerLocation) > checkinRadius) {
                String errorMessage = String.format(getString(R.string.checkin_message_for_user_away_from_center), LabelProvider.getCenterLabel());
                logSelfCheckinError(errorMessage, centerId, centerName, AnalyticsEvents.CheckinErrorEvents.USER_AWAY);
                openCytevikGoMap(webstoreCenter);
                return false;
            } else if (AppUtils.distanceBetween(currentLocation, centerLocation) < checkinRadius) {
                return true;
            } else {
                String errorMessage = getString(R.string.checkin_message_for_generic_error);
                logSelfCheckinError(errorMessage, centerId, centerName, AnalyticsEvents.CheckinErrorEvents.LOCATION_MISMATCH);
                openCytevikGoMap(webstoreCenter);
                return false;
            }
        }
        return false;
    }

    private void openCytevikGoMap(AppointmentGroupWebstore webstoreCenter) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), CytevikGoMapActivity.class);
            intent.putExtra("appointment", webstoreCenter);
            startActivity(intent);
        }
    }

    /**
     * Group and center ids are always sent. The invoice id goes only when the first service has
     * one, and the invoice date only when the first service is marked as a non-add-on.
     * appointmentGroup and its center details must be set.
     */
    private void openCheckout() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), CheckoutActivity.class);
            if (appointmentGroup != null && appointmentGroup.getAppointmentDetails() != null && appointmentGroup.getAppointmentDetails().size() > 0 &&
                    appointmentGroup.getAppointmentDetails().get(0).getInvoiceDetails() != null &&
                    appointmentGroup.getAppointmentDetails().get(0).getInvoiceDetails().getId() != null) {
                intent.putExtra("invoice_id", appointmentGroup.getAppointmentDetails().get(0).getInvoiceDetails().getId());
            }
            intent.putExtra("appointment_group_id", appointmentGroup.getAppointmentGroupId());
            intent.putExtra("center_id", appointmentGroup.getCenterDetails().getId());
            if (appointmentGroup.getAppointmentDetails() != null && appointmentGroup.getAppointmentDetails().size() > 0 &&
                    appointmentGroup.getAppointmentDetails().get(0).getServiceDetails() != null &&
                    appointmentGroup.getAppointmentDetails().get(0).getServiceDetails().getIsAddon() != null &&
                    !appointmentGroup.getAppointmentDetails().get(0).getServiceDetails().getIsAddon()) {
                intent.putExtra("invoice_date", appointmentGroup.getAppointmentDetails().get(0).getStartTime());
            }
            ActivityNavigator.navigate(getActivity(), intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_upcomingservice_call:
            case R.id.item_bottonsheet_call:
                if (getActivity() != null) {
                    AppointmentGroupWebstore appointmentItem = appointmentGroup;
                    if (appointmentItem.getCenterDetails() != null && appointmentItem.getCenterDetails().getPhone1() != null && !TextUtils.isEmpty(appointmentItem.getCenterDetails().getPhone1().getNumber())) {
                        AppUtils.dialPhone(getActivity(), appointmentItem.getCenterDetails().getPhone1().getNumber(), appointmentItem.getCenterDetails().getPhone1().getCountryId());
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("From", "upcoming");
                    AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointmentEvents.CALL_TAPPED, params);
                }
                break;
            case R.id.item_upcomingservice_direction:
            case R.id.item_bottonsheet_direction:
                AppointmentGroupWebstore appointmentItem = appointmentGroup;
                if (appointmentItem.getCenterDetails() != null) {
                    AppUtils.openMapsDirections(getActivity(), appointmentItem.getCenterDetails().getLatitude() + "",
                            appointmentItem.getCenterDetails().getLongitude() + "");
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("From", "upcoming");
                AnalyticsHelper.logEvent(AnalyticsEvents.UpcomingAppointmentEvents.DIRECTION_TAPPED, params);
                break;
            case R.id.upcoming_aapointment_booknow:
                Intent intent = new Intent(getActivity(), ServiceSelectionActivity.class);
                intent.putExtra("service_cat_data", AppSession.getInstance().getServiceCatData());
                intent.putExtra("service_cat_pager_position", 0);
                ActivityNavigator.navigate(getActivity(), intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isSingleAppt && requestCode == 109 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(new RefreshEvent());
            if (data != null && data.getExtras() != null && data.getExtras().getString("cancel_apt_authorization_error_message") != null
                    && !TextUtils.isEmpty(data.getExtras().getString("cancel_apt_authorization_error_message"))) {
                DialogUtils.showMessageDialog(getContext(), "",
                        data.getExtras().getString("cancel_apt_authorization_error_message"));
            }
            updateEmptyState(null, false);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 131) {
            // When all finishing services are met the invoice is fetched once, guarded by
            // finishingInvoiceFetched. When some are still unmet, the remaining finishing screens
            // are reopened once, after which finishingPending blocks further reopening.
            boolean isFinishingCompleted = data.getExtras().getBoolean("finishing_service");
            if (isFinishingCompleted && AppUtils.allFinishingServicesMet() && !finishingInvoiceFetched) {
                finishingInvoiceFetched = true;
                finishingPending = true;
                onFinishingCompleted(isFinishingCompleted);
            } else if (isFinishingCompleted && !AppUtils.allFinishingServicesMet() && finishingPending) {
                for (ServiceBookedModel eachService : AppSession.getInstance().getServiceBookings()) {
                    if (eachService != null && eachService.getService() != null && eachService.getService().getHasFinishingService() && !AppUtils.areFinishingServicesBooked(eachService.getService(), null)) {
                        openFinishingService(eachService.getService(), null, false);
                    } else if (eachService != null && eachService.getVariant() != null && eachService.getVariant().getHasFinishingService() && !AppUtils.areFinishingServicesBooked(null, eachService.getVariant())) {
                        openFinishingService(null, eachService.getVariant(), false);
                    }
                }
                finishingPending = false;
            }
        } else if ((requestCode == 109 || requestCode == 117) && resultCode == Activity.RESULT_OK) {
            Timber.d("form callback coming");

            EventBus.getDefault().post(new RefreshEvent());
            if (data != null && data.getExtras() != null && data.getExtras().getString("cancel_apt_authorization_error_message") != null
                    && !TextUtils.isEmpty(data.getExtras().getString("cancel_apt_authorization_error_message"))) {
                DialogUtils.showMessageDialog(getContext(), "",
                        data.getExtras().getString("cancel_apt_authorization_error_message"));
            }
            presenter.loadAppointments(UserApptRequestType.UPCOMING.getValue(), "");
        } else if (requestCode == 109 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().getString("cancel_apt_authorization_error_message") != null
                        && !TextUtils.isEmpty(data.getExtras().getString("cancel_apt_authorization_error_message"))) {
                    AppointmentUtils.showNeutralButtonAlert(getContext(), data.getExtras().getString("cancel_apt_authorization_error_message"), getString(R.string.ok_lable), getString(R.string.cacel), getString(R.string.alert_1_of_2), new DialogUtils.DialogClickListener() {
                        @Override
                        public void onClickDialog(boolean isPositiveClicked) {
                            AppointmentUtils.showNeutralButtonAlert(getContext(), data.getExtras().getString("cancel_apt_error_message"), getString(R.string.ok_lable), getString(R.string.cacel), getString(R.string.alert_2_of_2), null);
                        }
                    });
                } else {
                    DialogUtils.showMessageDialog(getContext(), "",
                            data.getExtras().getString("cancel_apt_error_message"));
                }
            }
        }
    }

    /**
     * Fetches the invoice only while finishingPending is set, then clears it so a repeated result
     * cannot fetch again.
     */
    private void onFinishingCompleted(boolean isFinishingCompleted) {
        if (isFinishingCompleted && finishingPending) {
            fetchInvoice();
            finishingPending = false;
        }
    }

    /**
     * Open the cancel screen
     */
    private void openCancelScreen(AppointmentGroupWebstore appointmentItem, String appointmentGroupId,
                                  String centerId, String serviceName, int selectedCount, String startTime) {
        if (getActivity() != null) {
            String centerTime = AppUtils.formatCurrentTimeInCenter(appointmentItem.getCenterDetails());
            String centerName = !TextUtils.isEmpty(appointmentItem.getCenterDetails().getDisplayName()) ? appointmentItem.getCenterDetails().getDisplayName() : appointmentItem.getCenterDetails().getName();
            ErrorReporter.getInstance().logInfo(String.format("Cancel Appt Info, Appt GroupId: %1$s, Enable Appt Cancel: %2$s, Appt Start time: %3$s, Device Time: %4$s, Popup Open Time: %5$s",
                    appointmentItem.getAppointmentGroupId(), AppSession.getInstance().getConfig().getEnableAppointmentCancellation(), appointmentItem.getAppointmentDetails().get(0).getStartTime(), centerTime, popupOpenTime), "Upcoming Appointments", appointmentItem.getCenterDetails().getId(), centerName);
            Intent intent = new Intent(getActivity(), CancelAppointmentActivity.class);
            intent.putExtra("appointment", appointmentItem);
            intent.putExtra("appointment_group_id", appointmentGroupId);
            intent.putExtra("center_id", centerId);
            intent.putExtra("service_name", serviceName);
            intent.putExtra("size", selectedCount);
            intent.putExtra("start_time", startTime);
            startActivityForResult(intent, 109);
        }
    }

    /**
     * Open timeslot activity for rescheduling
     */
    private void openTimeSlot() {
        if (getActivity() != null) {
            AvailableTimeRequestModel requestModel = AppUtils.buildAvailableTimeRequestForTherapist(appointmentGroup.getAppointmentGroupId());
            Intent intent = new Intent(getActivity(), TimeSlotActivity.class);
            intent.putExtra("timeslot_req_data", requestModel);
            intent.putExtra("is_reschedule_appointment", true);
            intent.putExtra("invoice_response", invoiceResponse);
            ActivityNavigator.navigate(getActivity(), intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CheckinEvent event) {
        selfCheckinPending = true;
        AppointmentStatusRequest updateRequest = new AppointmentStatusRequest();
        updateRequest.setStatus(AppointmentStatus.CHECKIN.getValue());
        presenter.updateStatus(appointmentGroup.getAppointmentGroupId(), updateRequest);
    }

    /**
     * Each check-in failure goes both to the error reporter, tagged "SELF CHECKIN" with the center
     * id and name, and to analytics under the given event name with the message stored under
     * "error".
     */
    private void logSelfCheckinError(String errorMessage, String centerId, String centerName, String eventName) {
        ErrorReporter.getInstance().logError(errorMessage, "SELF CHECKIN", centerId, centerName);
        HashMap<String, String> params = new HashMap<>();
        params.put("error", errorMessage);
        AnalyticsHelper.logEvent(eventName, params);
    }
}
