/*
 * Shows the selected center's header and, for each selected service, loads that service's
 * therapist options and variant details through a TherapistViewModel, then lists the services with
 * their therapist choices. Each resume runs refreshData, which sends one therapist request and one
 * variant request per service id. The view-model observers store therapist lists in
 * therapistsByServiceId and merge variant details into the session's booked services. Once enough
 * variant responses have arrived, the list is built from the session's appointment services and
 * that shared map. Booking leads to TimeSlotActivity, sometimes after a parallel-booking prompt,
 * and picking a therapist opens TherapistSelectionActivity with request code 130.
 */
package com.cytevik.customer.screen.therapist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.models.appointment.AddOn;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServiceCatDetails;
import com.cytevik.customer.models.appointment.ServiceVariantListingResponse;
import com.cytevik.customer.models.appointment.TherapistResponse;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.screen.service.ServiceSelectionActivity;
import com.cytevik.customer.screen.timeslot.TimeSlotActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.FeatureFlags2;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the ButterKnife-bound views and as the adapter's selection listener,
 * so tapping a service row opens the therapist picker for that service.
 */
public class TherapistPickerFragment extends BaseFragment implements View.OnClickListener, TherapistVarientAdapter.TherapistSelectionListener {

    public static final String TAG = TherapistPickerFragment.class.getSimpleName();
    /**
     * Replaced on every refresh by AppUtils.getSelectedServiceIds(). Its size is the number of
     * variant responses needed before the list is built, and its first element feeds the
     * single-selection row.
     */
    List<String> serviceIds = new ArrayList<>();
    /**
     * Snapshot of the session's booked services taken in refreshData. Element 0's name is used
     * when the single-selection row is tapped, so that path needs at least one booked service.
     */
    List<ServiceBookedModel> bookedServices = new ArrayList<>();
    @BindView(R.id.therpist_service_book)
    Button bookService;
    @BindView(R.id.ll_center_fav)
    ImageButton ibCenterFav;
    @BindView(R.id.scroll_therapist_lyt)
    ScrollView scrollTherapistLyt;
    @BindView(R.id.lyt_center_name)
    TextView lytCenterName;
    @BindView(R.id.lyt_center_address)
    TextView lytCenterAddress;
    @BindView(R.id.lyt_center_distance)
    TextView lytCenterDistance;
    @BindView(R.id.lyt_center_phonecall)
    ImageView lytCenterPhonecall;
    @BindView(R.id.lyt_center_seperator)
    TextView lytCenterSeperator;
    @BindView(R.id.therpist_service_count)
    TextView therpistServiceCount;
    @BindView(R.id.therpist_service_add)
    TextView therpistServiceAdd;
    @BindView(R.id.therapist_recyclerview)
    RecyclerView therapistRecyclerview;
    @BindView(R.id.text_time_disc)
    TextView textTimeDisc;
    @BindView(R.id.text_time_header)
    TextView textTimeHeader;
    @BindView(R.id.lyt_parallel_info)
    RelativeLayout lytParallelInfo;
    @BindView(R.id.therpist_single_sel_rl)
    RelativeLayout therpistSingleSelRl;
    @BindView(R.id.item_therpist_picker_thrapistname)
    TextView itemTherpistPickerThrapistname;
    @BindView(R.id.item_therapist_arrow)
    ImageView itemTherapistArrow;
    @BindView(R.id.selected_therapist_icon)
    ImageView selectedTherapistIcon;
    /**
     * Assigned in onAttach from the host context and used only to set the toolbar title.
     */
    private ToolbarHost toolbarHost;
    private TherapistVarientAdapter adapter;
    /**
     * Number of variant responses received since refreshData last reset it. It is compared with
     * serviceIds.size() to decide when to build the list.
     */
    private int loadedCount;
    private LoadingListener2 loadingListener;
    /**
     * Maps a user id to that user's favorite center ids. It is read from AppUtils, and in
     * toggleFavorite it is written back with the current user's entry replaced.
     */
    private HashMap<String, List<String>> favoriteMap;
    /**
     * Copy of the list from the first map entry. toggleFavorite puts this same list object into
     * favoriteMap under the current user's id.
     */
    private List<String> favoriteCenterIds = new ArrayList<>();
    /**
     * Maps each service id to its therapist options, with the synthetic "any" entries placed first
     * by storeTherapists. The map itself is handed to the adapter whenever the list is built.
     */
    private HashMap<String, List<RequestedTherapist>> therapistsByServiceId = new HashMap<>();
    /**
     * Despite its name, this holds the first selected service id. It is passed as the service id
     * when the single-selection row opens the picker.
     */
    private String selectedTherapistId;
    /**
     * -1 means no duration has been seen yet. Otherwise it holds the shortest booked-service
     * duration, shown in the save-time header and dialog title. It is not reset in refreshData, so
     * across refreshes it can only stay the same or shrink.
     */
    private int minDuration = -1;
    private String parallelServiceNames = "";
    private CenterNew center;
    private TherapistViewModel viewModel;
    /**
     * The four observers are kept in fields so removeObservers can detach the exact instances that
     * observeViewModel registered.
     */
    private Observer<com.cytevik.customer.screen.therapist.TherapistViewModel.TherapistResult> therapistResultObserver;
    private Observer<ServiceVariantListingResponse> variantListingObserver;
    private Observer<Boolean> loadingObserver;
    private Observer<Boolean> completionObserver;

    /**
     * The arguments bundle is empty, because all inputs come from AppSession.
     */
    public static TherapistPickerFragment newInstance() {
        Bundle args = new Bundle();
        TherapistPickerFragment fragment = new TherapistPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host context must implement both LoadingListener2 and ToolbarHost, otherwise these casts
     * throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadingListener = (LoadingListener2) context;
        toolbarHost = (ToolbarHost) context;

    }

    /**
     * Binds views and gets a view model scoped to this fragment. It then subscribes to the view
     * model and sets the toolbar title: the therapist title when preferred-therapist selection is
     * on, the add-on title otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_therapist_pick, container, false);
        ButterKnife.bind(this, rootView);
        viewModel = ViewModelProviders.of(this).get(TherapistViewModel.class);
        bookService.setText(String.format(getString(R.string.picktherapist_time_lable), AppSession.getInstance().getSettings().getAppointmentLable()));
        // Observers are registered with the fragment as lifecycle owner, which outlives the view;
        // onDestroyView removes them so that a recreated view does not handle each result twice.
        observeViewModel();
        if (AppSession.getInstance().getSettings() != null & AppSession.getInstance().getSettings().getEnablePreferredTherapistSelection())
            toolbarHost.setToolbarTitle(String.format(getString(R.string.select_therapist), LabelProvider.getTherapistLabel()));
        else
            toolbarHost.setToolbarTitle(String.format(getString(R.string.select_addon), LabelProvider.getAddOnLabel()));

        return rootView;
    }

    /**
     * Reloads everything from the session: the center header, the favorite state, the per-service
     * network requests, the service count and the parallel-booking banner.
     */
    private void refreshData() {
        // Restarts the variant-response count before the new round of requests goes out.
        loadedCount = 0;
        center = AppSession.getInstance().getSelectedCenter();
        setupCenterHeader();
        setupFavoriteButton();
        serviceIds.clear();
        serviceIds = AppUtils.getSelectedServiceIds();
        boolean isQueuePickerBlocked = FeatureFlags2.isQueuePickerBlocked;
        // Sends two requests per service id; the id is also passed as the last tag argument so
        // each therapist result can be stored under its service.
        for (String id : serviceIds) {
            // With single-therapist selection and therapist-specific prices, the service and its
            // add-ons are sent as one comma-joined string plus two true flags. Otherwise they go
            // as a list with those arguments null. For service s1 with add-ons a1 and a2, that is
            // "s1,a1,a2" versus [s1, a1, a2].
            if (!AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection() && AppSession.getInstance().getSettings().getDisplayTherapistSpecificPrice()) {
                viewModel.loadTherapists(AppSession.getInstance().getSelectedCenter().getId(), null, getServiceIdsCsv(id), true, true, id, isQueuePickerBlocked);
            } else {
                viewModel.loadTherapists(AppSession.getInstance().getSelectedCenter().getId(), buildServiceIdList(id), null, null, true, id, isQueuePickerBlocked);
            }
            viewModel.loadServiceVariants(id, center.getId(), "");
        }
        bookedServices = AppSession.getInstance().getBookedServices();
        // Appointment services are rebuilt here because setupRecyclerView reads them from the
        // session when the variant responses complete.
        AppSession.getInstance().setAppointmentServices(AppUtils.buildAppointmentServices());
        // Two booked services, for example, give "2 " followed by the plural-aware service label
        // for 2.
        therpistServiceCount.setText(bookedServices.size() + " " + LabelProvider.getServiceLabel(bookedServices.size()));

        if (AppUtils.isParallelBookingEnabled() && AppUtils.isParallelBookingAllowedForCenter() && AppUtils.isParallelBookingPossible()) {
            // shortest duration among the booked services
            for (ServiceBookedModel serviceBookedModel : bookedServices) {
                // Entries with a null service or duration are skipped. For durations 60, 30 and
                // 45, the first sets 60 while minDuration is -1, then 30 replaces it, and 45 does
                // not, leaving 30.
                if (serviceBookedModel.getService() != null && serviceBookedModel.getService().getDuration() != null && minDuration == -1) {
                    minDuration = serviceBookedModel.getService().getDuration();
                } else if (serviceBookedModel.getService() != null && serviceBookedModel.getService().getDuration() != null && minDuration > serviceBookedModel.getService().getDuration()) {
                    minDuration = serviceBookedModel.getService().getDuration();
                }
            }
            parallelServiceNames = AppUtils.getParallelServiceNames();
        }

        // The banner needs the same parallel conditions plus multi-therapist selection, and shows
        // only when no prompt is due. When a prompt is due, the book button shows the dialog
        // instead.
        if (AppUtils.isParallelBookingEnabled() && AppUtils.isParallelBookingAllowedForCenter() && AppUtils.isParallelBookingPossible() && AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection() && !AppUtils.shouldPromptParallelBooking()) {
            HashMap<String, String> data = new HashMap<>();
            data.put("From", "therapist");
            AnalyticsHelper.logEvent(AnalyticsEvents.ParallelBookingEvents.PARALLEL_INFO_SHOWN, data);
            lytParallelInfo.setVisibility(View.VISIBLE);
            String timeDisc = String.format(getString(R.string.save_time_disc), LabelProvider.getTherapistLabel(), parallelServiceNames);
            textTimeDisc.setText(timeDisc);
            textTimeHeader.setText(String.format(getString(R.string.save_time), minDuration + ""));
        } else {
            lytParallelInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Each lambda only forwards to a handler that drops null values; onCompletionChanged also
     * drops false.
     */
    private void observeViewModel() {
        therapistResultObserver = result -> this.onTherapistResult(result);

        variantListingObserver = result -> this.onServiceVariantResult(result);

        loadingObserver = result -> this.onLoadingChanged(result);

        completionObserver = result -> this.onCompletionChanged(result);

        viewModel.getTherapistResult().observe(this, therapistResultObserver);
        viewModel.getServiceVariantListing().observe(this, variantListingObserver);
        viewModel.getLoading().observe(this, loadingObserver);
        viewModel.getCompleted().observe(this, completionObserver);
    }

    private void onTherapistResult(TherapistViewModel.TherapistResult result) {
        if (result != null) {
            addTherapistsForService(result.getResponse(), result.getServiceId());
        }
    }

    private void onServiceVariantResult(ServiceVariantListingResponse result) {
        if (result != null) {
            onServiceVariantLoaded(result);
        }
    }

    private void onLoadingChanged(Boolean result) {
        if (result != null) {
            notifyLoading(result);
        }
    }

    private void onCompletionChanged(Boolean result) {
        if (result != null && result) {
            onCompleted();
        }
    }

    private void removeObservers() {
        viewModel.getTherapistResult().removeObserver(therapistResultObserver);
        viewModel.getServiceVariantListing().removeObserver(variantListingObserver);
        viewModel.getLoading().removeObserver(loadingObserver);
        viewModel.getCompleted().removeObserver(completionObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeObservers();
    }

    /**
     * Builds the ids for one service request: the service id followed by the ids of that service's
     * booked add-ons. A probe model carrying only the service id is matched against the session
     * list, so the lookup depends on ServiceBookedModel.equals. With no match, only the id is
     * returned.
     */
    private ArrayList<String> buildServiceIdList(String id) {
        ArrayList<String> serviceIdsList = new ArrayList<>();
        serviceIdsList.add(id);
        ServiceBookedModel bookedModel = new ServiceBookedModel();
        ServiceCatDetails serviceCatDetails = new ServiceCatDetails();
        serviceCatDetails.setId(id);
        bookedModel.setServiceCatDetails(serviceCatDetails);
        int serviceIndex = AppSession.getInstance().getBookedServices().indexOf(bookedModel);
        if (serviceIndex != -1) {
            ServiceBookedModel model = AppSession.getInstance().getBookedServices().get(serviceIndex);
            for (AddOn addOn : model.getAddOn()) {
                serviceIdsList.add(addOn.getId());
            }
        }
        return serviceIdsList;
    }

    /**
     * Example: s1 with add-ons a1 and a2 gives "s1,a1,a2".
     */
    private String getServiceIdsCsv(String id) {
        return TextUtils.join(",", buildServiceIdList(id));
    }


    /**
     * Runs on every resume, including each return from another screen, so requests and the list
     * are rebuilt each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Distance is first hidden when location permission is missing and location is off. The block
     * below can still show it when the center has nonzero coordinates and a positive distance.
     */
    private void setupCenterHeader() {
        lytCenterDistance.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (!AppUtils.hasLocationPermission(getContext()) && !AppUtils.isLocationEnabled(getContext())) {
            lytCenterDistance.setVisibility(View.GONE);
        }

        if (center != null) {
            lytCenterName.setText(!TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName());
        }
        lytCenterAddress.setText(AppUtils.getCenterAddress(center, true));

        // Any exception in this block, such as from a null center, is printed and leaves the
        // distance view's visibility as set above.
        try {
            if (center.getLocation() != null && center.getLocation().getLattitude() != 0 && center.getLocation().getLongitude() != 0 && AppUtils.getCenterDistance() > 0) {
                lytCenterDistance.setText(AppUtils.getCenterDistance() + LabelProvider.getDistanceUnit());
                lytCenterDistance.setContentDescription(AppUtils.getCenterDistance() + LabelProvider.getDistanceUnitDescription());
                lytCenterDistance.setVisibility(View.VISIBLE);
            } else {
                lytCenterDistance.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tap logs a directions event. It opens directions only when an activity and a center
        // location exist, passing latitude and longitude as strings.
        lytCenterDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("From", "therapist");
                    AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.DIRECTIONS_CLICKED, data);
                    if (center != null && center.getLocation() != null)
                        AppUtils.openDirections(getActivity(), center.getLocation().getLattitude() + "", center.getLocation().getLongitude() + "");
                }
            }
        });
    }

    /**
     * The button is visible only when the "is_loggedin" preference is true. Only the first entry
     * returned by the stored map's iterator is read. Its ids are copied to favoriteCenterIds
     * whatever the user. The selected state is updated only when the key equals the current user
     * id, ignoring case, and otherwise keeps its previous value.
     */
    private void setupFavoriteButton() {
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            ibCenterFav.setVisibility(View.VISIBLE);
        } else {
            ibCenterFav.setVisibility(View.GONE);
        }

        if (AppUtils.getFavoriteCenters() != null) {
            favoriteMap = AppUtils.getFavoriteCenters();
            Map.Entry<String, List<String>> entry = favoriteMap.entrySet().iterator().next();
            String id = entry.getKey();
            List<String> favCenters = entry.getValue();
            favoriteCenterIds.clear();
            favoriteCenterIds.addAll(favCenters);

            if (id != null && AppSession.getInstance().getCurrentUser() != null && id.equalsIgnoreCase(AppSession.getInstance().getCurrentUser().getId())) {
                if (favCenters.contains(center.getId())) {
                    ibCenterFav.setSelected(true);
                } else {
                    ibCenterFav.setSelected(false);
                }
            }
        } else {
            favoriteMap = new HashMap<>();
        }

        // The accessibility text ends with " : true" or " : false" from the selected state.
        ibCenterFav.setContentDescription(String.format(getContext().getString(R.string.center_fav_text), !TextUtils.isEmpty(center.getDisplayName()) ? center.getDisplayName() : center.getName())
                + " : " + ibCenterFav.isSelected());
    }

    /**
     * Builds a new adapter on each call, from the session's appointment services and the shared
     * therapist map. It then refreshes the single-selection row without opening the picker.
     */
    private void setupRecyclerView() {
        AppUtils.dismissProgress(getContext());
        List<AppointmentService> serviceList = AppSession.getInstance().getAppointmentServices();
        adapter = new TherapistVarientAdapter(serviceList, therapistsByServiceId, getActivity(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        therapistRecyclerview.setLayoutManager(layoutManager);
        therapistRecyclerview.setAdapter(adapter);
        setupTherapistSelection(false);
    }

    /**
     * Both favorite ids toggle the favorite. The call needs an activity, contact info and a
     * number. Book shows the parallel prompt when all parallel conditions hold and a prompt is
     * due, and otherwise logs and goes straight to time slots.
     */
    @Override
    @OnClick({R.id.center_fav, R.id.ll_center_fav, R.id.lyt_center_phonecall, R.id.therpist_service_add, R.id.therpist_service_book, R.id.therpist_single_sel_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.center_fav:
            case R.id.ll_center_fav:
                toggleFavorite(view);
                break;
            case R.id.lyt_center_phonecall:
                HashMap<String, String> contactData = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.CALL_CLICKED, contactData);
                if (getActivity() != null && center.getContactInfo() != null && getCenterPhone() != null) {
                    AppUtils.callPhone(getActivity(), getCenterPhone(), getCenterCountryId());
                }
                break;
            case R.id.therpist_service_add:
                addService();
                break;
            case R.id.therpist_single_sel_rl:
                setupTherapistSelection(true);
                break;
            case R.id.therpist_service_book:
                if (AppUtils.isParallelBookingEnabled() && AppUtils.isParallelBookingAllowedForCenter() && AppUtils.isParallelBookingPossible() && AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection() && AppUtils.shouldPromptParallelBooking()) {
                    showParallelAlert();
                } else {
                    HashMap<String, String> contactdata = new HashMap<>();
                    AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.BOOK_CLICKED, contactdata);
                    openTimeSlot();
                }
                break;
        }
    }

    /**
     * The dialog title repeats the banner's save-time text built from minDuration, and the message
     * names the services that can run in parallel.
     */
    private void showParallelAlert() {
        HashMap<String, String> contactdata = new HashMap<>();
        contactdata.put("From", "therapist");
        AnalyticsHelper.logEvent(AnalyticsEvents.ParallelBookingEvents.PARALLEL_ALERT_SHOWN, contactdata);
        String message = String.format(getString(R.string.parallal_alert_message), parallelServiceNames);
        DialogUtils.showConfirmationDialog(getActivity(), String.format(getString(R.string.save_time), minDuration + ""), message, getString(R.string.yes), getString(R.string.no), res -> {
            onParallelAlertResult(res);
        });
    }

    /**
     * Both answers log the same book event and open time slots. The only difference is the
     * session's parallel-booking flag: true for yes, false for no.
     */
    private void onParallelAlertResult(boolean result) {
        if (result) {
            HashMap<String, String> contactdata = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.BOOK_CLICKED, contactdata);
            AppSession.getInstance().setParallelBooking(true);
            openTimeSlot();
        } else {
            HashMap<String, String> contactdata = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.BOOK_CLICKED, contactdata);
            AppSession.getInstance().setParallelBooking(false);
            openTimeSlot();
        }
    }

    /**
     * Prefers phone1 and falls back to phone2, returning null when neither exists. The caller
     * checks contact info first, since this dereferences it directly.
     */
    private String getCenterPhone() {
        String phone = null;
        if (center.getContactInfo().getPhone1() != null) {
            phone = center.getContactInfo().getPhone1().getNumber();
        } else if (center.getContactInfo().getPhone2() != null) {
            phone = center.getContactInfo().getPhone2().getNumber();
        }
        return phone;
    }

    /**
     * Uses the same phone1-then-phone2 order as getCenterPhone, so the country id matches the
     * number dialled, and returns -1 when neither phone exists.
     */
    private int getCenterCountryId() {
        int countryId = -1;
        if (center.getContactInfo().getPhone1() != null) {
            countryId = center.getContactInfo().getPhone1().getCountryId();
        } else if (center.getContactInfo().getPhone2() != null) {
            countryId = center.getContactInfo().getPhone2().getCountryId();
        }
        return countryId;
    }

    /**
     * Does nothing in multi-therapist mode, where the adapter rows handle selection. The row is
     * made visible only when preferred-therapist selection is on, and it then shows the session's
     * requested therapist.
     */
    private void setupTherapistSelection(boolean openSelection) {
        if (AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection()) {
            return;
        } else if (AppSession.getInstance().getSettings().getEnablePreferredTherapistSelection()) {
            therpistSingleSelRl.setVisibility(View.VISIBLE);
        }

        if (serviceIds != null && serviceIds.size() > 0)
            selectedTherapistId = serviceIds.get(0);


        // When nothing is requested yet, a selected "any" entry is stored in the session. Its id
        // is the ANY gender value as text, the same id storeTherapists gives its first entry.
        if (AppSession.getInstance().getRequestedTherapist() == null) {
            RequestedTherapist requestedTherapist = new RequestedTherapist();
            requestedTherapist.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
            requestedTherapist.setGender(Gender.ANY.getValue());
            requestedTherapist.setId(Gender.ANY.getValue() + "");
            requestedTherapist.setSelected(true);
            AppSession.getInstance().setRequestedTherapist(requestedTherapist);
        }

        RequestedTherapist tt = AppSession.getInstance().getRequestedTherapist();
        // Prefers the display name, then the first name; if both are empty, the previous text
        // stays.
        if (!TextUtils.isEmpty(tt.getDisplayName())) {
            itemTherpistPickerThrapistname.setText(tt.getDisplayName());
        } else if (!TextUtils.isEmpty(tt.getFirstName())) {
            itemTherpistPickerThrapistname.setText(tt.getFirstName());
        }

        // Gender colors apply only when enabled. Male and female get their own colors, while ANY,
        // a null gender or a disabled setting use the default icon and text colors. Any other
        // gender value leaves the current colors unchanged.
        if (AppSession.getInstance().getSettings().getEnableTherapistGenderColor()) {
            if (tt != null && tt.getGender() != null) {
                if (tt.getGender() == Gender.MALE.getValue()) {
                    selectedTherapistIcon.setColorFilter(getContext().getResources().getColor(R.color.all_gender_male));
                    itemTherpistPickerThrapistname.setTextColor(getContext().getResources().getColor(R.color.all_gender_male));
                } else if (tt.getGender() == Gender.FEMALE.getValue()) {
                    selectedTherapistIcon.setColorFilter(getContext().getResources().getColor(R.color.all_gender_female));
                    itemTherpistPickerThrapistname.setTextColor(getContext().getResources().getColor(R.color.all_gender_female));
                } else if (tt.getGender() == Gender.ANY.getValue()) {
                    selectedTherapistIcon.setColorFilter(getContext().getResources().getColor(R.color.icon_fixed_color));
                    itemTherpistPickerThrapistname.setTextColor(getContext().getResources().getColor(R.color.body_text_color));
                }
            } else {
                selectedTherapistIcon.setColorFilter(getContext().getResources().getColor(R.color.icon_fixed_color));
                itemTherpistPickerThrapistname.setTextColor(getContext().getResources().getColor(R.color.body_text_color));
            }
        } else {
            selectedTherapistIcon.setColorFilter(getContext().getResources().getColor(R.color.icon_fixed_color));
            itemTherpistPickerThrapistname.setTextColor(getContext().getResources().getColor(R.color.body_text_color));
        }

        // Opening the picker from here always targets the first service, using the first booked
        // service's name and position 0.
        if (openSelection)
            onTherapistSelected(selectedTherapistId, bookedServices.get(0).getServiceCatDetails().getName(), 0);
    }


    /**
     * Flips the view's selected state and adds or removes this center in the list. The change is
     * saved only when a user is logged in; otherwise it stays in memory.
     */
    private void toggleFavorite(View view) {
        view.setSelected(!view.isSelected());

        if (view.isSelected()) {
            favoriteCenterIds.add(center.getId());
        } else {
            favoriteCenterIds.remove(center.getId());
        }

        if (AppSession.getInstance().getCurrentUser() != null) {
            favoriteMap.put(AppSession.getInstance().getCurrentUser().getId(), favoriteCenterIds);
            AppUtils.saveFavoriteCenters(favoriteMap);
        }
    }

    /**
     * In single-selection mode AppUtils.assignRequestedTherapist runs before the request is built.
     * The built request then travels to TimeSlotActivity under "timeslot_req_data".
     */
    private void openTimeSlot() {
        AvailableTimeRequestModel centerSelReq = new AvailableTimeRequestModel();
        if (!AppSession.getInstance().getSettings().getEnableMultipleTherapistSelection())
            AppUtils.assignRequestedTherapist();
        centerSelReq = AppUtils.buildAvailableTimeRequest();
        Intent intent = new Intent(getActivity(), TimeSlotActivity.class);
        intent.putExtra("timeslot_req_data", centerSelReq);
        getActivity().startActivity(intent);
    }

    /**
     * Logs two analytics events, then opens ServiceSelectionActivity in add mode, marked as a
     * repeat call, with request code 102 started from the activity.
     */
    private void addService() {
        HashMap<String, String> contactData = new HashMap<>();
        contactData.put("From", "therapist");
        AnalyticsHelper.logEvent(AnalyticsEvents.PastAppointmentEvents.ADD_SERVICE, contactData);
        HashMap<String, String> contactdata = new HashMap<>();
        AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.ADD_SERVICE_CLICKED, contactdata);
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ServiceSelectionActivity.class);
            intent.putExtra("add_service_call", "service_add");
            intent.putExtra("is_second_time_ser_call", true);
            getActivity().startActivityForResult(intent, 102);
        }
    }

    /**
     * Code 102 with RESULT_OK reloads all data. Code 130 with RESULT_OK also needs a non-null
     * intent before the rows are redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            refreshData();
        }

        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 130) {
                refreshTherapistAdapter();
            }
        }
    }

    /**
     * Redraws the existing rows and refreshes the single-selection row; nothing is refetched.
     */
    public void refreshTherapistAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setupTherapistSelection(false);
    }

    @Override
    public void onTherapistSelected(String serviceId, String serviceName, int position) {
        openTherapistSelection(serviceId, serviceName, position);
    }

    /**
     * Started from the fragment itself, so the 130 result comes back to this fragment's
     * onActivityResult. The extras carry the tapped service, all selected service ids, its name
     * and the row position.
     */
    private void openTherapistSelection(String serviceId, String serviceName, int position) {
        Intent intent = new Intent(getActivity(), TherapistSelectionActivity.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("service_id_list", (ArrayList<String>) serviceIds);
        intent.putExtra("service_selected_name", serviceName);
        intent.putExtra("pos_clicked", position);
        startActivityForResult(intent, 130);
    }

    public void addTherapistsForService(TherapistResponse therapistResponse, String serviceId) {
        storeTherapists(serviceId, therapistResponse);
    }

    /**
     * Every call counts toward loadedCount, even when the response or its service is null. The
     * session entry is found with a probe whose variant id is the response's service id, so
     * matching relies on ServiceBookedModel.equals.
     */
    public void onServiceVariantLoaded(ServiceVariantListingResponse response) {
        loadedCount++;

        if (response != null && response.getService() != null) {
            List<ServiceBookedModel> cartItemList = AppSession.getInstance().getBookedServices();
            ServiceBookedModel serviceBookedModel = new ServiceBookedModel();
            serviceBookedModel.setServiceCatDetails(response.getService());
            Variant serviceVariant = new Variant();
            serviceVariant.setId(response.getService().getId());
            serviceBookedModel.setVariant(serviceVariant);
            int position = cartItemList.indexOf(serviceBookedModel);

            if (position != -1) {
                // Entries that have a variant get the response as their variant details. Others
                // have their service details replaced by it.
                if (AppUtils.hasVariant(AppSession.getInstance().getBookedServices().get(position))) {
                    AppSession.getInstance().getBookedServices().get(position).setServiceVariantCatDetails(response.getService());
                } else {
                    AppSession.getInstance().getBookedServices().get(position).setServiceCatDetails(response.getService());
                }
            }
        }

        // The recycler view is built once every service's variant response has arrived. The count
        // is reset in refreshData, so responses from an earlier refresh that land after a reset
        // also count toward the new total; each response past the total builds it again, so the
        // last build has every response of the latest refresh.
        if (loadedCount >= serviceIds.size()) {
            setupRecyclerView();
        }
    }

    /**
     * Prepends the option entries to the response's own therapist list and stores that list,
     * replacing any earlier list for the same service.
     */
    private void storeTherapists(String id, TherapistResponse response) {
        ArrayList<RequestedTherapist> therapists = response.getTherapists();

        RequestedTherapist tt = new RequestedTherapist();
        tt.setName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
        tt.setDisplayName(String.format(getString(R.string.any_therapist), LabelProvider.getTherapistLabel()));
        tt.setGender(Gender.ANY.getValue());
        tt.setId(Gender.ANY.getValue() + "");
        tt.setSelected(true);
        // "Any" is always index 0 and marked selected. With gender selection on and both genders
        // present, the order is [Any, Any male, Any female, ...]; with only female, [Any, Any
        // female, ...].
        therapists.add(0, tt);
        if (AppSession.getInstance().getSettings().getEnableTherapistGenderSelection()) {
            if (response.getHasMaleTherapists()) {
                tt = new RequestedTherapist();
                tt.setName(getString(R.string.any_male));
                tt.setDisplayName(getString(R.string.any_male));
                tt.setGender(Gender.MALE.getValue());
                tt.setId(Gender.MALE.getValue() + "");
                therapists.add(1, tt);
            }
            if (response.getHasFemaleTherapists()) {
                tt = new RequestedTherapist();
                tt.setName(getString(R.string.any_female));
                tt.setDisplayName(getString(R.string.any_female));
                tt.setGender(Gender.FEMALE.getValue());
                tt.setId(Gender.FEMALE.getValue() + "");
                if (response.getHasMaleTherapists()) {
                    therapists.add(2, tt);
                } else {
                    therapists.add(1, tt);
                }
            }
        }
        therapistsByServiceId.put(id, therapists);
    }

    /**
     * Forwards loading state to the host, and skips it when no host is attached.
     */
    public void notifyLoading(boolean isLoading) {
        if (loadingListener != null) {
            loadingListener.showLoading(isLoading);
        }
    }

    public void onCompleted() {
    }
}
