/*
 * Shows the center currently selected in the session as a bottom sheet: its name, address,
 * distance, announcement banner, auto-pay notice, therapist and add-on entry points, a favorite
 * toggle and a horizontal row of open time slots. On view creation it asks the presenter for
 * available times, and the presenter answers through onAvailableTimesLoaded, which stores the
 * slots in the picker-list entry at the clicked position and then draws them or shows a find-slot
 * link. Tapping a slot runs bookSlot, which checks service prerequisites against the slot date
 * before reserveSlot asks the presenter to reserve. A successful reservation opens the price
 * review screen. Guests are sent to login first, with the slot parked in the session and replayed
 * from onActivityResult.
 */
package com.cytevik.customer.screen.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.LoadingListener2;
import com.cytevik.customer.events.UserLoggedInEvent;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.AvailableTimeRequestModel;
import com.cytevik.customer.models.appointment.AvailableTimeResponseModel;
import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.ServicePreRequisite;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.center.CenterPickerModelNew;
import com.cytevik.customer.models.enums.PrereqType;
import com.cytevik.customer.screen.center.CenterListBottomSheetFragment;
import com.cytevik.customer.screen.common.TimeSlotCommonAdapter;
import com.cytevik.customer.screen.login.SocialLoginActivity;
import com.cytevik.customer.screen.review.ReviewPriceActivity;
import com.cytevik.customer.screen.service.ServiceSelectionActivity;
import com.cytevik.customer.screen.therapist.TherapistPickerActivity;
import com.cytevik.customer.screen.timeslot.TimeSlotActivity;
import com.cytevik.customer.utils.AnalyticsEvents;
import com.cytevik.customer.utils.AnalyticsHelper;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.PrefsManager;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.myhavensalon.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view side of the center-details contract, so the presenter calls back into it, and
 * as the listener the time slot adapter calls when a slot is tapped.
 */
public class CenterDetailsBottomSheetFragment extends BottomSheetDialogFragment implements
        CenterDetailsContract.CenterDetailsView, TimeSlotCommonAdapter.TimeSlotListener {

    /**
     * ButterKnife fills these view fields in onCreateView, so they are null until that call and
     * must not be touched earlier.
     */
    @BindView(R.id.center_select_therapist_txt)
    TextView centerSelectTherapistTxt;
    @BindView(R.id.bottonsheet_center_picker_full_ll)
    LinearLayout centerPickerFullLl;
    @BindView(R.id.center_service_name)
    TextView centerServiceName;
    @BindView(R.id.center_service_address)
    TextView centerServiceAddress;
    @BindView(R.id.center_distance_txt)
    TextView centerDistanceTxt;
    @BindView(R.id.tv_suggested_addon)
    TextView tvSuggestedAddon;
    @BindView(R.id.next_available_time_text)
    TextView nextAvailableTimeTxt;
    @BindView(R.id.center_lable)
    TextView centerLable;
    @BindView(R.id.center_any_therapist_txt)
    TextView centerAnyTherapistTxt;
    @BindView(R.id.iv_preferred_therapist)
    ImageView ivPreferredTherapist;
    @BindView(R.id.center_details_fav)
    ImageButton ibCenterFav;
    @BindView(R.id.rl_banner)
    RelativeLayout bannerLayout;
    @BindView(R.id.banner_img)
    ImageView bannerImage;
    @BindView(R.id.banner_title)
    TextView bannerTitle;
    @BindView(R.id.banner_info)
    TextView bannerInfo;
    @BindView(R.id.center_timeslot_rv)
    RecyclerView centerTimeslotRv;
    @BindView(R.id.center_time_lyt_progressbar)
    ProgressBar centerTimeLytProgressbar;
    @BindView(R.id.item_centerpicker_lyt)
    LinearLayout itemCenterpickerLyt;
    @BindView(R.id.center_time_lyt)
    RelativeLayout centerTimeLyt;
    @BindView(R.id.iv_any_right_arrow)
    ImageView ivAnyRightArrow;
    @BindView(R.id.rl_preferred_therapist)
    RelativeLayout rlPreferredTherapist;
    @BindView(R.id.rl_suggested_addon)
    RelativeLayout rlSuggestedAddon;
    @BindView(R.id.center_show_others)
    TextView tvShowOthers;
    @BindView(R.id.center_auto_pay_not_available)
    TextView tvCenterAutoPayUnavailable;
    @BindView(R.id.center_find_slot_txt)
    TextView tvCenterFindSlot;
    @BindView(R.id.tv_find_more_slots)
    TextView moreSlots;
    /**
     * Replaced by the list from the fragment arguments in onCreateView. The entry at
     * centerPosition is the one that receives loaded slots and the showErrorMessage flag.
     */
    private List<CenterPickerModelNew> centerPickerList = new ArrayList<>();
    /**
     * Holds the ids copied from the stored favorites in refreshFavoriteState. toggleFavorite edits
     * this same list in place and saves it under the current customer id.
     */
    private List<String> favoriteCenterIds = new ArrayList<>();

    private TimeSlotCommonAdapter timeSlotAdapter;
    private LinearLayoutManager timeSlotLayoutManager;
    private CenterDetailsContract.CenterDetailsPresenter presenter;
    private CenterNew selectedCenter;
    /**
     * Stored in onSlotReserved before openReviewPrice runs, because openReviewPrice reads this
     * field to put the whole response into the intent.
     */
    private ReserveSlotResponse reserveResponse;
    /**
     * Maps a customer id to that customer's favorite center ids. After refreshFavoriteState it is
     * either the loaded map or a new empty one, never null.
     */
    private HashMap<String, List<String>> favoriteCenterMap;
    private int centerPosition;
    /**
     * Written repeatedly inside bookSlot's loops by each date check. It is separate from the local
     * prerequesitePassed in bookSlot, and the final decision there reads both.
     */
    private boolean prerequisitesPassed;
    /**
     * The attaching activity, cast in onAttach. It receives loading on/off requests from
     * onLoadingChanged.
     */
    private LoadingListener2 host;


    /**
     * Packs the clicked position and the center list into the arguments that onCreateView reads
     * back. The cast only succeeds when the list passed in is an ArrayList at runtime; any other
     * List implementation throws ClassCastException here.
     */
    public static CenterDetailsBottomSheetFragment newInstance(int posClicked, List<CenterPickerModelNew> centerList) {
        final Bundle args = new Bundle();
        args.putInt("pos_clicked", posClicked);
        args.putParcelableArrayList("center_list", (ArrayList<? extends Parcelable>) centerList);
        final CenterDetailsBottomSheetFragment centerDetailsBottomSheetFragment = new CenterDetailsBottomSheetFragment();
        centerDetailsBottomSheetFragment.setArguments(args);
        return centerDetailsBottomSheetFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement LoadingListener2; any other context makes this cast
        // throw ClassCastException when the fragment attaches.
        host = (LoadingListener2) context;
    }

    /**
     * The order matters here. The presenter has to exist before loadAvailableTimes, because that
     * method calls it. bindCenterInfo then fills the static center details while the slot request
     * is handled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.center_buttom_sheet, container, false);
        ButterKnife.bind(this, view);

        // Relies on the arguments set by newInstance. Creating the fragment another way leaves
        // getArguments null.
        centerPosition = getArguments().getInt("pos_clicked");
        centerPickerList = getArguments().getParcelableArrayList("center_list");

        presenter = new CenterDetailsPresenterImpl(this);

        loadAvailableTimes();

        bindCenterInfo();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the favorite button follows the current login flag and stored
        // favorites when the user returns from another screen.
        refreshFavoriteState();
    }

    /**
     * A cancel, such as a back press or a tap outside the sheet, brings the center list back.
     * showCenterListSheet only does this when the host is ServiceSelectionActivity.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        showCenterListSheet();
    }

    /**
     * Builds the request from the session's selected center id. The result arrives asynchronously
     * through onAvailableTimesLoaded.
     */
    private void loadAvailableTimes() {
        AvailableTimeRequestModel timeRequest = AppUtils.buildAvailableTimeRequest(AppSession.getInstance().getSelectedCenter().getId(), true);
        presenter.fetchAvailableTimes(timeRequest);

    }

    /**
     * Reads the center from the session again and keeps it in selectedCenter for the click
     * handlers and booking code. Only the name line checks for null; every later line dereferences
     * selectedCenter, so the session must hold a center when the view is created.
     */
    private void bindCenterInfo() {
        selectedCenter = AppSession.getInstance().getSelectedCenter();
        if (selectedCenter != null) {
            // The display name wins when it is non-empty. A null or empty display name falls back
            // to the plain name.
            centerServiceName.setText((!TextUtils.isEmpty(selectedCenter.getDisplayName())) ? selectedCenter.getDisplayName() : selectedCenter.getName());
        }

        String centerHeading = String.format(getString(R.string.selected_center), LabelProvider.getCenterLabel());
        centerLable.setText(centerHeading);
        centerServiceAddress.setText(AppUtils.formatCenterAddress(selectedCenter, true).toString());

        centerDistanceTxt.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The distance number is followed directly by the unit label, with no separator added
        // here. The content description below uses the spoken form of the unit instead.
        centerDistanceTxt.setText(selectedCenter.getDistance() + LabelProvider.getDistanceUnit());
        nextAvailableTimeTxt.setText(String.format(getString(R.string.next_available_time_slot), AppSession.getInstance().getAppSettings().getAppointmentLable()));
        //Accessibility
        centerDistanceTxt.setContentDescription(selectedCenter.getDistance() + LabelProvider.getDistanceUnitDescription());

        // Hides the distance when it is zero or negative. It also hides it when the user's
        // latitude and longitude are both exactly zero, because abs(x) <= 0 only holds for zero.
        // For example, a location of (0.0, 0.0) hides the distance, while (0.0, 12.3) keeps it
        // visible.
        if (selectedCenter.getDistance() <= 0 || (Math.abs(AppSession.getInstance().getUserLocation().getLatitude()) <= 0 && Math.abs(AppSession.getInstance().getUserLocation().getLongitude()) <= 0)) {
            centerDistanceTxt.setVisibility(View.GONE);
        }

        centerSelectTherapistTxt.setText(String.format(getActivity().getResources().getString(R.string.preferred_therapist), LabelProvider.getTherapistLabel()));
        tvSuggestedAddon.setText(String.format(getActivity().getResources().getString(R.string.suggested_addon), LabelProvider.getAddonLabel()));

        // The preferred-therapist row depends only on the app setting. The add-on row below also
        // needs the center's addonAvailable flag to be non-null and true.
        rlPreferredTherapist.setVisibility(AppSession.getInstance().getAppSettings().getEnablePreferredTherapistSelection() ? View.VISIBLE : View.GONE);
        rlSuggestedAddon.setVisibility((selectedCenter.getAdditionalInfo() != null && selectedCenter.getAdditionalInfo().getAddonAvailable() != null && selectedCenter.getAdditionalInfo().getAddonAvailable()) ? View.VISIBLE : View.GONE);


        // The notice is shown only when auto-pay is configured and mandatory and the center
        // explicitly reports auto-pay as disabled. A null flag at the center keeps the notice
        // hidden.
        tvCenterAutoPayUnavailable.setVisibility(AppUtils.isAutoPayConfigured() && AppUtils.isAutoPayMandatory() && selectedCenter.getAdditionalInfo() != null && selectedCenter.getAdditionalInfo().isAutoPayEnabledAtCenter() != null && !selectedCenter.getAdditionalInfo().isAutoPayEnabledAtCenter() ? View.VISIBLE : View.GONE);
        tvCenterAutoPayUnavailable.setText(String.format(getString(R.string.auto_pay_not_supported), LabelProvider.getAutoPayLabel(), LabelProvider.getCenterLabel()));

        //more slots field
        tvCenterFindSlot.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Both slot links are underlined to look like links. Which of the two is visible is
        // decided later by showFindSlotButton.
        moreSlots.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        //show banner
        if (selectedCenter.getAnnouncementBanner() != null && selectedCenter.getAnnouncementBanner().isEnabled() && (!TextUtils.isEmpty(selectedCenter.getAnnouncementBanner().getTitle()) || !TextUtils.isEmpty(selectedCenter.getAnnouncementBanner().getBody()))) {
            // The banner appears only when it is enabled and has a non-empty title or body. The
            // title line falls back to the body when the title is empty and is rendered through
            // Html.fromHtml, so markup in it is interpreted. A tap opens the full announcement
            // with both title and body.
            bannerLayout.setVisibility(View.VISIBLE);
            bannerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.link_color), PorterDuff.Mode.SRC_IN);
            bannerTitle.setText(Html.fromHtml(TextUtils.isEmpty(selectedCenter.getAnnouncementBanner().getTitle()) ? selectedCenter.getAnnouncementBanner().getBody() : selectedCenter.getAnnouncementBanner().getTitle()));
            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showAnnouncement(selectedCenter.getAnnouncementBanner().getTitle(), selectedCenter.getAnnouncementBanner().getBody(), getContext(), "centers");
                }
            });
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button's visibility comes from the stored login flag. Only the first entry of the loaded
     * favorites map is read, and its ids are copied into favoriteCenterIds whatever customer it
     * belongs to. The selected state is updated only when that entry's key matches the session
     * customer's id, ignoring case. If the loaded map is empty, next() throws
     * NoSuchElementException, so a stored map is expected to hold at least one entry.
     */
    private void refreshFavoriteState() {
        if (PrefsManager.getInstance().getBoolean("is_loggedin", false)) {
            ibCenterFav.setVisibility(View.VISIBLE);
        } else {
            ibCenterFav.setVisibility(View.GONE);
        }

        if (AppUtils.loadCenterFavorites() != null) {
            favoriteCenterMap = AppUtils.loadCenterFavorites();
            Map.Entry<String, List<String>> entry = favoriteCenterMap.entrySet().iterator().next();
            String customerId = entry.getKey();
            List<String> favIds = entry.getValue();
            favoriteCenterIds.clear();
            favoriteCenterIds.addAll(favIds);
            if (customerId != null && AppSession.getInstance().getCustomer() != null && customerId.equalsIgnoreCase(AppSession.getInstance().getCustomer().getId())) {
                if (favIds.contains(selectedCenter.getId())) {
                    ibCenterFav.setSelected(true);
                } else {
                    ibCenterFav.setSelected(false);
                }
            }
        } else {
            favoriteCenterMap = new HashMap<>();
        }
    }

    /**
     * One handler for every bound click target, dispatched by view id. Ids not listed in the
     * annotation never reach it.
     */
    @OnClick({R.id.center_distance_txt, R.id.tv_find_more_slots, R.id.rl_preferred_therapist, R.id.center_show_others, R.id.center_any_therapist_txt, R.id.iv_any_right_arrow, R.id.center_details_fav, R.id.rl_suggested_addon, R.id.center_find_slot_txt, R.id.ll_center_details_fav})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.center_any_therapist_txt:
            case R.id.iv_any_right_arrow:
            case R.id.rl_preferred_therapist:
            case R.id.rl_suggested_addon:
                // Any of these four targets logs both the preferred-therapist event and the add-on
                // event, then opens the therapist picker.
                HashMap<String, String> params = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.PREFERRED_THERAPIST_CLICKED, params);

                HashMap<String, String> params2 = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.ADDON_OPTION_CLICKED, params2);
                openTherapistPicker();
                break;
            case R.id.center_details_fav:
            case R.id.ll_center_details_fav:
                // toggleFavorite keys the saved map by the customer id, so it is only called when
                // the session has a customer.
                if (AppSession.getInstance().getCustomer() != null) {
                    toggleFavorite(view);
                }
                break;
            case R.id.center_distance_txt:
                HashMap<String, String> params3 = new HashMap<>();
                params3.put("From", "centers");
                AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.GET_DIRECTIONS_CLICKED, params3);
                // Numeric coordinates become strings by concatenation with an empty string before
                // being handed to the maps helper.
                AppUtils.openMapsDirections(getActivity(), selectedCenter.getLocation().getLattitude() + "", selectedCenter.getLocation().getLongitude() + "");
                break;
            case R.id.center_find_slot_txt:
                // This is the same four-part condition that onAvailableTimesLoaded uses to hide
                // the inline slots. When all four parts hold, the user is asked about parallel
                // booking before the slot screen opens.
                if (AppUtils.isMultiServiceBooking() && AppUtils.isParallelBookingEnabled() && AppUtils.isParallelBookingEligible() && AppSession.getInstance().getAppSettings().getEnableMultipleTherapistSelection()) {
                    showParallelBookingDialog();
                } else {
                    openTimeSlots();
                }

                break;
            case R.id.center_show_others:
                // A programmatic dismiss does not trigger onCancel, so the center list is opened
                // once here, by the explicit call.
                dismiss();
                showCenterListSheet();
                break;
            case R.id.tv_find_more_slots:
                HashMap<String, String> params4 = new HashMap<>();
                AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.FIND_MORE_SLOTS_CLICKED, params4);
                openTimeSlots();
                break;
        }
    }

    /**
     * Titles the prompt with the shortest duration among the booked services, and scans only when
     * there are at least two. For example, durations 60, 30, 45 give 60 first, then 30 because 30
     * < 60, and 45 leaves it at 30. With fewer than two services, or none having a duration, the
     * -1 starting value goes into the title. The message names the selected therapists.
     */
    private void showParallelBookingDialog() {
        int minTime = -1;
        String selectedTherapist;

        if (AppSession.getInstance().getBookedServices() != null && AppSession.getInstance().getBookedServices().size() > 1) {
            for (ServiceBookedModel model : AppSession.getInstance().getBookedServices()) {
                if (model.getService() != null && model.getService().getDuration() != null && minTime == -1) {
                    minTime = model.getService().getDuration();
                } else if (model.getService() != null && model.getService().getDuration() != null && minTime > model.getService().getDuration()) {
                    minTime = model.getService().getDuration();
                }
            }

        }

        HashMap<String, String> params = new HashMap<>();
        params.put("From", "From Center Listing Page");
        AnalyticsHelper.logEvent(AnalyticsEvents.ParallelBookingEvents.PARALLEL_BOOKING_PROMPT_SHOWN, params);

        selectedTherapist = AppUtils.getSelectedTherapistNames();

        String alertMessage = String.format(getString(R.string.parallal_alert_message), selectedTherapist);

        DialogUtils.showConfirmDialog(getActivity(), String.format(getString(R.string.save_time), minTime + ""), alertMessage, getString(R.string.yes), getString(R.string.no), new DialogUtils.DialogClickListener() {
            @Override
            public void onClickDialog(boolean isPositiveBtnClicked) {
                onParallelBookingChoice(isPositiveBtnClicked);
            }
        });
    }

    /**
     * Both answers log the same event and open the time slot screen; the only difference is the
     * parallel-booking flag written to the session first.
     */
    private void onParallelBookingChoice(boolean prebook) {
        if (prebook) {
            HashMap<String, String> params = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.PARALLEL_BOOKING_SELECTED, params);
            AppSession.getInstance().setParallelBooking(true);
            openTimeSlots();
        } else {
            HashMap<String, String> params = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.PARALLEL_BOOKING_SELECTED, params);
            AppSession.getInstance().setParallelBooking(false);
            openTimeSlots();
        }
    }

    /**
     * Uses the time request currently held by AppUtils, not the one built in loadAvailableTimes.
     * The activity check avoids starting a screen after the fragment has lost its host.
     */
    private void openTimeSlots() {
        if (getActivity() != null) {
            AvailableTimeRequestModel timeRequest = AppUtils.getCurrentTimeRequest();
            Intent intent = new Intent(getActivity(), TimeSlotActivity.class);
            intent.putExtra("timeslot_req_data", timeRequest);
            (getActivity()).startActivity(intent);
        }
    }

    /**
     * Only ServiceSelectionActivity gets the list sheet back; on other hosts the call does
     * nothing.
     */
    private void showCenterListSheet() {
        if (getActivity() != null && getActivity() instanceof ServiceSelectionActivity) {
            CenterListBottomSheetFragment fragment = CenterListBottomSheetFragment.newInstance(false, false);
            fragment.show((getActivity()).getSupportFragmentManager(), "center_bottom_Sheet_list");
        }
    }

    /**
     * Flips the clicked view's selected state first and then reads it, so a selected view
     * afterwards means the center was just marked as a favorite. Adding does not check for an
     * existing id, and remove drops a single occurrence. The whole map is then written back under
     * the current customer id, replacing that customer's previous list, and saved.
     */
    private void toggleFavorite(View view) {
        view.setSelected(!view.isSelected());

        if (view.isSelected()) {
            favoriteCenterIds.add(selectedCenter.getId());
            HashMap<String, String> params = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.CENTER_MARKED_FAVORITE, params);
        } else {
            favoriteCenterIds.remove(selectedCenter.getId());
        }

        // getCustomer must be non-null here. onClick checks this before calling.
        favoriteCenterMap.put(AppSession.getInstance().getCustomer().getId(), favoriteCenterIds);
        AppUtils.saveCenterFavorite(favoriteCenterMap);
    }

    /**
     * Logs where the picker was opened from and starts it. Nothing happens when the fragment is
     * detached.
     */
    private void openTherapistPicker() {
        if (getActivity() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("From", "centers");
            AnalyticsHelper.logEvent(AnalyticsEvents.CenterEvents.THERAPIST_PICKER_OPENED, params);
            Intent intent = new Intent(getActivity(), TherapistPickerActivity.class);
            (getActivity()).startActivity(intent);
        }
    }

    /**
     * Always hides the progress bar. It then reads the slots stored by onAvailableTimesLoaded from
     * the entry at centerPosition and shows them in a horizontal list. The list's visibility
     * follows the adapter's item count rather than the raw list size.
     */
    public void showTimeSlots() {
        centerTimeLytProgressbar.setVisibility(View.GONE);
        List<OpenSlot> availableTimes = centerPickerList.get(centerPosition).getOpenSlots();
        if (availableTimes != null && availableTimes.size() > 0) {
            timeSlotLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL, false);
            timeSlotAdapter = new TimeSlotCommonAdapter(availableTimes, true, this);
            centerTimeslotRv.setLayoutManager(timeSlotLayoutManager);
            centerTimeslotRv.setAdapter(timeSlotAdapter);

            if (timeSlotAdapter.getItemCount() > 0) {
                centerTimeslotRv.setVisibility(View.VISIBLE);
            } else {
                centerTimeslotRv.setVisibility(View.GONE);
            }
        } else {

            // With no slots, the recycler is hidden only when the entry's error flag is off. A
            // missing slot list is also logged against the center when one is known.
            if (!centerPickerList.get(centerPosition).getShowErrorMessage()) {
                centerTimeslotRv.setVisibility(View.GONE);
            }
            if (selectedCenter != null) {
                ErrorReporter.getInstance().logInfo("No Time Slots available",
                        "Time Slot", selectedCenter.getId(),
                        selectedCenter.getName());
            }
        }
    }

    /**
     * Signed-in users go straight to bookSlot. A guest who accepts the prompt has the slot parked
     * in the session and is sent to login with request code 118. Because the fragment's own
     * startActivityForResult is used, the result comes back to this fragment's onActivityResult.
     */
    @Override
    public void onSlotSelected(final OpenSlot openSlot) {
        if (!AppSession.getInstance().isGuestUser()) {
            bookSlot(openSlot);
        } else {
            DialogUtils.showPromptDialog(getActivity(), getString(R.string.sign_in_to_complete), getString(R.string.ok_lable), getString(R.string.cacel), new DialogUtils.DialogClickListener() {
                @Override
                public void onClickDialog(boolean isPositiveBtnClicked) {
                    if (isPositiveBtnClicked) {
                        AppSession.getInstance().setPendingSlot(openSlot);
                        Intent intent = new Intent(getActivity(), SocialLoginActivity.class);
                        intent.putExtra("login_from", "center_bottom_Sheet_list");
                        startActivityForResult(intent, 118);
                    }
                }
            });
        }
    }

    /**
     * Decides whether the tapped slot may be reserved. The slot time is parsed with the pattern
     * yyyy-M-d into the calendar used as the reference date for every validity check. The local
     * prerequesitePassed starts true and only ever becomes false, which leads to the error alert.
     * When prerequisites are disabled in settings, paramsHash stays the empty map created here, so
     * the final check reserves directly.
     */
    private void bookSlot(OpenSlot openSlot) {
        HashMap<String, Boolean> paramsHash = new HashMap<>();
        String errorMessage = "";
        List<ServicePreRequisite> prerequesites = new ArrayList<>();
        Date slotDate = DateUtils2.parseDate(openSlot.getTime(), "yyyy-M-d");
        final Calendar selectedSlotDate = Calendar.getInstance();
        selectedSlotDate.setTime(slotDate);
        boolean prerequesitePassed = true;
        if (AppSession.getInstance().getAppSettings() != null && AppSession.getInstance().getAppSettings().isEnablePrerequisites()) {
            // reset for each prerequisite before the booked services are searched
            boolean is_found = false;
            // Walks every service in every slot booking of the current time request. Services that
            // do not enforce prerequisites are skipped.
            for (SlotBooking slotBookingModel : AppUtils.getCurrentTimeRequest().getSlotBookings()) {
                for (AppointmentService service : slotBookingModel.getServices()) {
                    if (service != null && service.getService() != null && !service.getService().isEnforcePreRequisites()) {
                        continue;
                    }
                    boolean is_dependant = false;
                    // Each value in the returned map is treated as a dependent flag for its key. A
                    // null map skips the per-key checks for this service.
                    paramsHash = AppointmentUtils.checkPastPrerequisites(service.getService(), null);
                    errorMessage = String.format(getResources().getString(R.string.validity_alert_in_timeslots),
                            service.getService().getDisplayName() != null ? service.getService().getDisplayName() : service.getService().getName(),
                            AppointmentUtils.getLastAppointmentDate(service.getService(), service.getService().getPreRequisiteValidityDays(), null));
                    String lastAppointmentDateStr = AppointmentUtils.getLastAppointmentDate(service.getService(), service.getService().getPreRequisiteValidityDays(), null);
                    // A missing prerequisite type counts as 0, which is then compared with the
                    // OR-condition value further down.
                    int homeServiceType = service.getService().getPrerequisiteType() != null ? service.getService().getPrerequisiteType() : 0;
                    if (paramsHash != null) {
                        for (String key : paramsHash.keySet()) {
                            is_dependant = paramsHash.get(key);
                            // Recomputed for each key: whether the service's own prerequisite
                            // still falls within its validity days of the slot date.
                            prerequisitesPassed = AppointmentUtils.isPrerequisiteWithinDays(service.getService(), selectedSlotDate, service.getService().getPreRequisiteValidityDays());
                            // A dependent service that fails its own check has each of its sorted
                            // prerequisites checked. A failure counts only if the prerequisite is
                            // not itself booked in the same slot booking. For example, if a
                            // prerequisite with 30 validity days was last done 40 days before the
                            // slot and is not in this booking, the error names the last date and
                            // the check fails; if it is booked alongside, is_found is true and it
                            // passes.
                            if (is_dependant) {
                                if (!prerequisitesPassed) {
                                    if (service.getService() != null && service.getService().getPrerequisites() != null) {
                                        prerequesites = AppointmentUtils.sortPrerequisites(service.getService().getPrerequisites());
                                    }
                                    if (prerequesites.size() > 0) {
                                        for (ServicePreRequisite prerequesite : prerequesites) {
                                            Service validityService = new Service();
                                            validityService.setId(prerequesite.getId());
                                            validityService.setName(prerequesite.getName());
                                            is_found = false;
                                            for (AppointmentService bookedService : slotBookingModel.getServices()) {
                                                if (bookedService != null && bookedService.getService() != null && bookedService.getService().getId() != null && bookedService.getService().getId().equalsIgnoreCase(validityService.getId())) {
                                                    is_found = true;
                                                }
                                            }
                                            if (!AppointmentUtils.isPrerequisiteWithinDays(validityService, selectedSlotDate, prerequesite.getValidityDays())) {
                                                if (!is_found) {
                                                    errorMessage = String.format(getResources().getString(R.string.validity_alert_in_timeslots),
                                                            service.getService().getDisplayName() != null ? service.getService().getDisplayName() : service.getService().getName(),
                                                            AppointmentUtils.getLastAppointmentDate(validityService, prerequesite.getValidityDays(), lastAppointmentDateStr));
                                                    prerequesitePassed = false;
                                                    // break ends only the loop over prerequisites. The
                                                    // key and service loops keep running, and
                                                    // prerequesitePassed stays false once set.
                                                    break;
                                                }
                                            }


                                        }
                                    }
                                }
                            } else if (is_dependant || prerequisitesPassed || homeServiceType != PrereqType.OR_CONDITION.getValue()) {
                                // Reached for a non-dependent key when the service's own check
                                // passed or its type is not OR. An alert is shown at once only
                                // when a last appointment date exists and the own check failed.
                                if (!TextUtils.isEmpty(lastAppointmentDateStr) && !prerequisitesPassed) {
                                    prerequisitesPassed = false;
                                    DialogUtils.showAlert(getActivity(), "", errorMessage);
                                    prerequesitePassed = false;
                                }
                            } else {
                                // Non-dependent, own check failed, OR type. Only prerequisites
                                // marked valid are date-checked, and the first one outside its
                                // validity window fails the slot.
                                if (service.getService() != null && service.getService().getPrerequisites() != null) {
                                    prerequesites = AppointmentUtils.sortPrerequisites(service.getService().getPrerequisites());
                                }
                                if (prerequesites.size() > 0) {
                                    for (ServicePreRequisite prerequesite : prerequesites) {
                                        Service validityService = new Service();
                                        validityService.setId(prerequesite.getId());
                                        validityService.setName(prerequesite.getName());
                                        if (prerequesite.isPrerequisiteValid() && !AppointmentUtils.isPrerequisiteWithinDays(validityService, selectedSlotDate, prerequesite.getValidityDays())) {
                                            errorMessage = String.format(getResources().getString(R.string.validity_alert_in_timeslots),
                                                    service.getService().getDisplayName() != null ? service.getService().getDisplayName() : service.getService().getName(),
                                                    AppointmentUtils.getLastAppointmentDate(validityService, prerequesite.getValidityDays(), lastAppointmentDateStr));
                                            prerequesitePassed = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } else {
            prerequisitesPassed = true;
        }

        // A failure shows the last error message written. Because && binds tighter than ||, the
        // slot is otherwise reserved when paramsHash is non-null and empty, or when either flag is
        // true and the user is not a guest.
        if (!prerequesitePassed) {
            DialogUtils.showAlert(getActivity(), "", errorMessage);
        } else if (paramsHash != null && paramsHash.size() == 0 || (prerequisitesPassed || prerequesitePassed) && !AppSession.getInstance().isGuestUser()) {
            HashMap<String, String> params = new HashMap<>();
            AnalyticsHelper.logEvent(AnalyticsEvents.AnalyticsEvent2.TIME_SLOT_SELECTED, params);

            reserveSlot(openSlot);
        }
    }

    /**
     * Sets the shared static flow marker to booking before building the reservation from the
     * current time request and the slot. The presenter answers through onSlotReserved or
     * onSlotReserveFailed.
     */
    private void reserveSlot(OpenSlot openSlot) {
        AppSession.currentFlow = "booking";
        AvailableTimeRequestModel timeRequest = AppUtils.getCurrentTimeRequest();
        ReserveSlotRequest reserveRequest = AppUtils.prepareReserveSlotRequest(
                getActivity(), timeRequest, openSlot, false);
        presenter.reserveSlot(reserveRequest);
    }

    /**
     * Acts only on a successful result for request code 118. A cancelled login leaves the pending
     * slot in the session; this method does not clear it, and openReviewPrice does once a
     * reservation succeeds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login, other screens are told through EventBus, and the parked slot
        // goes through bookSlot, so the prerequisite check runs before it is reserved.
        if (resultCode == Activity.RESULT_OK && requestCode == 118) {
            EventBus.getDefault().post(new UserLoggedInEvent());

            if (AppSession.getInstance().getPendingSlot() != null) {
                bookSlot(AppSession.getInstance().getPendingSlot());
            }

        }
    }

    /**
     * The response is stored before openReviewPrice because that method reads the field. An
     * unreserved response with an error is toasted and logged against the center. An unreserved
     * response without an error shows nothing.
     */
    @Override
    public void onSlotReserved(ReserveSlotResponse reserveSlotResponse) {
        reserveResponse = reserveSlotResponse;
        if (reserveSlotResponse.getIsReserved()) {
            openReviewPrice(reserveSlotResponse.getReservationId(),
                    reserveSlotResponse.getInvoiceId(), reserveSlotResponse.getBlockingTime());
        } else {
            if (reserveSlotResponse.getError() != null) {
                Toast.makeText(getActivity(), reserveSlotResponse.getError().getMessage(), Toast.LENGTH_LONG).show();

                if (selectedCenter != null) {
                    ErrorReporter.getInstance().logError(String.format("Api Error, Error : %1$s, code: %2$s", reserveSlotResponse.getError().getMessage(), reserveSlotResponse.getError().getStatusCode()),
                            "Reservation", selectedCenter.getId(),
                            selectedCenter.getName());
                }
            }
        }
    }

    /**
     * Failures reported by the presenter only show their message; the sheet stays open.
     */
    @Override
    public void onSlotReserveFailed(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The slots are stored even when null. The middle null test can never be true once the first
     * test holds, so the condition reduces to a non-null list with at least one slot. For example,
     * an empty or null list sets the error flag and shows the find-slot link. When the
     * parallel-booking condition holds, the inline row is hidden and only the find-slot link
     * remains.
     */
    @Override
    public void onAvailableTimesLoaded(AvailableTimeResponseModel availableTimeResponseModel) {
        centerPickerList.get(centerPosition).setOpenSlots(availableTimeResponseModel.getOpenSlots());
        if (availableTimeResponseModel.getOpenSlots() != null && (availableTimeResponseModel.getOpenSlots() == null || availableTimeResponseModel.getOpenSlots().size() >= 1)) {
            centerPickerList.get(centerPosition).setShowErrorMessage(false);
        } else {
            centerPickerList.get(centerPosition).setShowErrorMessage(true);
            showFindSlotButton();
        }

        if (AppUtils.isMultiServiceBooking() && AppUtils.isParallelBookingEnabled() && AppUtils.isParallelBookingEligible() && AppSession.getInstance().getAppSettings().getEnableMultipleTherapistSelection()) {
            centerTimeslotRv.setVisibility(View.GONE);
            centerTimeLytProgressbar.setVisibility(View.GONE);
            showFindSlotButton();
        } else {
            showTimeSlots();
        }

    }

    /**
     * Left empty. Progress is driven through onLoadingChanged instead.
     */
    @Override
    public void hideProgress() {

    }

    /**
     * Does nothing. The presenter reference is assigned directly in onCreateView.
     */
    @Override
    public void setPresenter(CenterDetailsContract.CenterDetailsPresenter presenter) {

    }

    /**
     * Forwards the presenter's loading state to the host activity captured in onAttach.
     */
    @Override
    public void onLoadingChanged(boolean show) {
        host.showLoading(show);
    }


    /**
     * Used for an empty slot result and for the parallel-booking case. The find-slot link replaces
     * the more-slots link, so only one of the two is visible afterwards.
     */
    @Override
    public void showFindSlotButton() {
        tvCenterFindSlot.setVisibility(View.VISIBLE);
        moreSlots.setVisibility(View.GONE);
    }

    /**
     * Clears the pending slot first, so a later login does not replay a slot that is already
     * reserved. Note the extra key containing a space; the receiving screen must read the same
     * key. The intent is always built, but it is only started while the fragment still has an
     * activity.
     */
    private void openReviewPrice(String reservationId, String invoiceId, int blockingTime) {
        AppSession.getInstance().setPendingSlot((OpenSlot) null);
        Intent intent = new Intent(getActivity(), ReviewPriceActivity.class);
        intent.putExtra("invoice_id", invoiceId);
        intent.putExtra("reservation_id", reservationId);
        intent.putExtra("blockout time", blockingTime);
        intent.putExtra("reserveslot_response", reserveResponse);
        if (getActivity() != null) {
            (getActivity()).startActivity(intent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
