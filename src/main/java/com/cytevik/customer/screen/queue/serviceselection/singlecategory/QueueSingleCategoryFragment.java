/*
 * Runs a kiosk queue screen where one or more guests each pick services from a catalog list, and
 * may pick a therapist, before booking. Selections are kept in servicesByGuest and
 * therapistByGuest, keyed by guest id. Each change rebuilds slotBookings in requestWaitTime and
 * asks the presenter for a wait time, whose reply supplies the appointment time. Tapping the time
 * footer runs reserveSlots. The presenter callbacks then reserve the slot, confirm the booking
 * with the returned reservation id, and open the summary. The guest list is shared through
 * SessionManager, and therapist choice and guest picking come back through onActivityResult.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.CatalogServiceCategoryResponse;
import com.cytevik.customer.models.appointment.CatalogServiceResponse;
import com.cytevik.customer.models.appointment.ConfirmBookingRequest;
import com.cytevik.customer.models.appointment.ConfirmBookingResponse;
import com.cytevik.customer.models.appointment.ConfirmedBooking;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.ReserveSlotRequest;
import com.cytevik.customer.models.appointment.ReserveSlotResponse;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.SlotBooking;
import com.cytevik.customer.models.enums.BookingSource;
import com.cytevik.customer.models.enums.GuestUniqness;
import com.cytevik.customer.models.login.GuestEmployee;
import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;
import com.cytevik.customer.models.queue.guest.SearchGuestsResponse;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.screen.queue.guest.QueueGuestActivity;
import com.cytevik.customer.screen.queue.summary.QueueSummaryActivity;
import com.cytevik.customer.screen.therapist.TherapistSelectionActivity;
import com.cytevik.customer.utils.ErrorReporter;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the presenter's view and as the listener for both the category adapter and the
 * horizontal guest adapter, so every selection callback comes back into this class.
 */
public class QueueSingleCategoryFragment extends BaseFragment implements View.OnClickListener, QueueCategoryAdapter.SelectionListener, QueueGuestHorizontalListAdapter.GuestSelectionListener, QueueSingleCategoryContract.View {

    private QueueSingleCategoryContract.Presenter presenter;

    @BindView(R.id.categorylistRv)
    RecyclerView categorylistRv;
    @BindView(R.id.queueServiceGuestNameTv)
    TextView queueServiceGuestNameTv;
    @BindView(R.id.therapistAnyTv)
    TextView therapistAnyTv;
    @BindView(R.id.lable_therapist_tv)
    TextView lableTherapistTv;
    @BindView(R.id.placeholder_therapist_iv)
    ImageView placeholderTherapistIv;
    @BindView(R.id.est_time)
    TextView estTimeTv;
    @BindView(R.id.est_time_lable)
    TextView estTimelableTv;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.tv_no_services_found)
    TextView tvNoServicesFound;

    @BindView(R.id.footer_therapist_rl)
    RelativeLayout footerTherapistRl;
    @BindView(R.id.footer_time_rl)
    RelativeLayout footerTimeRl;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;
    @BindView(R.id.footer_main_rl)
    RelativeLayout footerMainRl;

    @BindView(R.id.queue_service_selection_full)
    RelativeLayout queueServiceselFull;

    @BindView(R.id.arrow_footer)
    ImageView arrowFooter;
    @BindView(R.id.cat_card)
    CardView cardCategorylist;

    @BindView(R.id.queue_guest_main_rl)
    RelativeLayout queueGuestMainRl;

    @BindView(R.id.guest_count_tv)
    TextView guestCounrTv;
    @BindView(R.id.guest_add_more)
    TextView guestAddMore;

    @BindView(R.id.guest_list)
    RecyclerView guestlistRv;

    @BindView(R.id.servicetop_lable_tv)
    TextView servicetopLableTv;
    /**
     * Looked up by hand in onCreateView instead of through BindView; onActivityResult shows it
     * only when exactly one guest is queued.
     */
    private TextView selectServicesTv;
    private QueueGuestHorizontalListAdapter guestAdapter;
    @BindView(R.id.multi_service_header_rl)
    RelativeLayout multiServiceHeaderRl;
    @BindView(R.id.multiservicetop_lable_tv)
    TextView multiServicetopLableTv;

    @BindView(R.id.single_service_header_rl)
    RelativeLayout singleServiceHeaderRl;

    /**
     * Maps a guest id to that guest's selected services. A value may be an empty list or null, and
     * pruneServiceMap drops the keys of guests no longer in the session.
     */
    private HashMap<String, List<Service>> servicesByGuest = new HashMap<>();
    /**
     * Maps a guest id to the therapist picked in TherapistSelectionActivity; with no entry, the
     * label reads the "any" text and no therapist is attached to the services.
     */
    private HashMap<String, RequestedTherapist> therapistByGuest = new HashMap<>();

    /**
     * Filled only by requestWaitTime and sent unchanged by reserveSlots, so a reservation uses the
     * selections as of the last wait time request.
     */
    private List<SlotBooking> slotBookings = new ArrayList<>();
    /**
     * The guest whose services are shown. It is set by onGuestsSearched, onGuestSelected, the
     * guest picker result and the single-guest branch of updateGuestHeader.
     */
    private Guest currentGuest;
    private List<Guest> guests = new ArrayList<>();
    /**
     * Taken from the last wait time response and sent as the center time in reserveSlots; it stays
     * null until a wait time has arrived.
     */
    private String appointmentTime;

    public QueueSingleCategoryFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads all of its state from AppSession and
     * SessionManager.
     */
    public static QueueSingleCategoryFragment newInstance() {
        Bundle args = new Bundle();

        QueueSingleCategoryFragment queueSingleCategoryFragment = new QueueSingleCategoryFragment();
        queueSingleCategoryFragment.setArguments(args);
        return queueSingleCategoryFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_queue_service_fragment, container, false);
        this.selectServicesTv = (TextView) view.findViewById(R.id.slectServices);

        // Views are bound before the presenter is created, so callbacks can use them. Categories
        // load first, and services are requested only once onCategoriesLoaded fires.
        ButterKnife.bind(this, view);
        presenter = new QueueSingleCategoryPresenter(this);
        presenter.loadCategories(AppSession.getInstance().getCenter().getId());

        GuestEmployee guestEmployee = AppSession.getInstance().getEmployee();

        // The guest is looked up by email only when the organization's uniqueness setting equals
        // the EMAIL value and the email is non-empty; otherwise the phone number is used if
        // present. With neither, no search runs and currentGuest stays unset.
        if (guestEmployee != null) {
            if (AppSession.getInstance().getLoginSession() != null && AppSession.getInstance().getProfile() != null && AppSession.getInstance().getProfile().getOrganization() != null && AppSession.getInstance().getProfile().getOrganization().getGuestUniqueness() != null && AppSession.getInstance().getProfile().getOrganization().getGuestUniqueness() == GuestUniqness.EMAIL.getValue() && !TextUtils.isEmpty(guestEmployee.getEmail())) {
                presenter.searchGuests(guestEmployee.getEmail());
            } else if (!TextUtils.isEmpty(guestEmployee.getGuestPhone())) {
                presenter.searchGuests(guestEmployee.getGuestPhone());
            }
        }
            // The therapist footer is missing from the @OnClick list, so its click listener is
            // registered here by hand.
            footerTherapistRl.setOnClickListener(this);
            String text = getString(R.string.queue_looking_get_services);
            String colored = getString(R.string.myself);

            // Only the part of the heading that matches the "myself" string is colored, spanning
            // from its first index to that index plus its length.
            Spannable spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.nav_bg_color)), text.indexOf(colored), text.indexOf(colored) + colored.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            servicetopLableTv.setText(spannable);

        return view;
    }

    @Override
    public void onCategoriesLoaded(CatalogServiceCategoryResponse response) {
        // The category response is not read; loading it only triggers the service request for the
        // same center, with an empty second argument.
        presenter.loadServices(AppSession.getInstance().getCenter().getId(), "");
    }

    @Override
    public void showServices(CatalogServiceResponse response) {
        // A null list shows the no-services message; an empty list still builds an adapter, just
        // one with no rows.
        if (response.getServices() != null) {
            tvNoServicesFound.setVisibility(View.GONE);
            setupCategoryList(response.getServices());
        } else {
            tvNoServicesFound.setVisibility(View.VISIBLE);
        }
    }

    private QueueCategoryAdapter categoryAdapter;

    /**
     * A new adapter is created on each call, so any selection held by the previous adapter is
     * discarded.
     */
    private void setupCategoryList(List<Service> serviceList) {
        categoryAdapter = new QueueCategoryAdapter(serviceList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        categorylistRv.setLayoutManager(linearLayoutManager);
        categorylistRv.setAdapter(categoryAdapter);
    }

    private void setupGuestList(List<Guest> guests) {
        // The strip starts with position 0 highlighted, which matches currentGuest being the first
        // guest after a search or a guest-picker result.
        this.guestAdapter = new QueueGuestHorizontalListAdapter(guests, this, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        guestlistRv.setLayoutManager(layoutManager);
        guestlistRv.setAdapter(guestAdapter);
    }

    @OnClick({R.id.footer_time_rl, R.id.guest_count_tv, R.id.guest_add_more})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer_therapist_rl:
                openTherapistSelection();
                break;

            case R.id.guest_count_tv:
            case R.id.guest_add_more:
                openGuestPicker();
                break;

            case R.id.footer_time_rl:
                // The argument is true only when the current guest has no services, so the error
                // snackbar appears only in that case. Validation still walks every guest.
                reserveSlots(servicesByGuest.get(currentGuest.getId()) == null || servicesByGuest.get(currentGuest.getId()).size() == 0);
                break;
        }
    }

    /**
     * Passes the first selected service's id and name plus every selected id, and publishes one
     * ServiceBookedModel per service through AppSession. With no selection, the id and name extras
     * are null and the lists are empty. The result returns under request code 130.
     */
    private void openTherapistSelection() {

        // Services come from servicesByGuest for the guest currently being viewed.
        List<Service> list = currentGuest != null ? servicesByGuest.get(currentGuest.getId()) : null;
        List<String> ids = new ArrayList<>();
        List<ServiceBookedModel> serviceBookedModels = new ArrayList<>();

        String selName = null, id = null;
        if (list != null && list.size() > 0) {
            selName = list.get(0).getName();
            id = list.get(0).getId();

            for (int i = 0; i < list.size(); i++) {
                ids.add(list.get(i).getId());

                ServiceBookedModel serviceBookedModel = new ServiceBookedModel();
                serviceBookedModel.setService(list.get(i));
                serviceBookedModel.setRequestedTherapist(therapistByGuest.get(currentGuest.getId()));
                serviceBookedModels.add(serviceBookedModel);
            }
        }

        // On an OK result, onActivityResult clears this shared list again.
        AppSession.getInstance().setBookingList(serviceBookedModels);

        Intent intent = new Intent(getActivity(), TherapistSelectionActivity.class);
        intent.putExtra("service_id", id);
        intent.putExtra("service_id_list", (Serializable) ids);
        intent.putExtra("service_selected_name", selName);
        intent.putExtra("pos_clicked", 0);

        startActivityForResult(intent, 130);
    }

    private void openGuestPicker() {
        Intent intent = new Intent(getActivity(), QueueGuestActivity.class);
        // The adding-guest flag is set before the picker starts; its result returns under request
        // code 147.
        SessionManager.getInstance().setAddingGuest(true);
        intent.putExtra("queue_login", false);
        startActivityForResult(intent, 147);
    }

    private void reserveSlots(boolean showError) {
        // A failed check sends nothing and leaves the footer enabled.
        if (!validateGuestServices(showError, true)) {
            return;
        }

        ConfirmBookingRequest booking = new ConfirmBookingRequest();
        booking.setSlotBookings(slotBookings);
        booking.setCenterId(AppSession.getInstance().getCenter().getId());
        booking.setReservationId(null);

        // The request reuses slotBookings as last built by requestWaitTime and the appointment
        // time from the last wait time reply.
        ReserveSlotRequest request = new ReserveSlotRequest();
        request.setSlotBookings(slotBookings);
        request.setCenterId(AppSession.getInstance().getCenter().getId());
        request.setCenterTime(appointmentTime);
        request.setKioskMode(true);
        request.setBookingSource(BookingSource.KIOSK_CMA.getValue());
        request.setCreateInvoice(true);
        request.setAllowBookingAtDifferentTimesForDifferentGuests(true);
        presenter.reserveSlot(request);
        // The time footer stays disabled until onSlotReserved fails or onBookingConfirmed runs, so
        // no second reservation can start in between.
        setFooterEnabled(false);
    }


    private void openSummary() {
        Intent intent = new Intent(getActivity(), QueueSummaryActivity.class);
        startActivity(intent);
    }

    // Checks that every guest has at least one service; stops at the first guest without one.
    private boolean validateGuestServices(boolean needSnackBar, boolean needScroll) {
        boolean allDone = true;
        int guestIndex = 0;
        Guest guest;
        for (Guest guestEntry : SessionManager.getInstance().getGuests()) {
            guest = guestEntry;
            // The index advances only for non-null guests and stops counting once it reaches the
            // size of the guests field. For example, with guests A (two services) and B (no
            // services), A moves the index to 1, and B then fails: the list scrolls to position 1
            // and the method returns false.
            if (guest != null && guestIndex < guests.size()) {
                if ((servicesByGuest.get(guest.getId()) == null)
                        || (servicesByGuest.get(guest.getId()) != null && servicesByGuest.get(guest.getId()).size() <= 0)) {
                    if (needScroll) {
                        scrollToGuest(guestIndex);
                    }
                    allDone = false;

                    String errorMessage = String.format(getResources().getString(R.string.select_atleat_service_for_guest), AppointmentUtils.getGuestFullName(guest));
                    if (needSnackBar) {
                        AppUtils.showSnackBar(queueServiceselFull, errorMessage);
                    }
                    // The confirm button reads "next guest" while any guest lacks a service, and
                    // the confirm label once all guests have one.
                    confirmTv.setText(getResources().getString(R.string.next_guest));
                    break;
                }

                guestIndex++;
            }
        }

        if (allDone) {
            confirmTv.setText(getResources().getString(R.string.confirm_lable));
        }
        return allDone;
    }

    private void scrollToGuest(int guestIndex) {
        // Scrolls the strip and highlights the same position, so the highlighted guest matches the
        // one named in the error.
        guestlistRv.smoothScrollToPosition(guestIndex);
        guestAdapter.setSelectedPosition(guestIndex);
        guestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPresenterReady(QueueSingleCategoryContract.Presenter presenter) {

    }


    @Override
    public void onWaitTimeLoaded(GetWaitTimeForQueueResponse response) {
        // An error returns before setFooterEnabled(true), so the footer keeps the disabled state
        // that requestWaitTime left it in.
        if (response.getError() != null && response.getError().getMessage() != null) {
            AppUtils.showSnackBar(queueServiceselFull, response.getError().getMessage());
            return;
        }
        if (response.getServiceWaitTime() != null) {
            estTimelableTv.setVisibility(View.VISIBLE);
            estTimeTv.setVisibility(View.VISIBLE);
            estTimeTv.setText(String.format(getString(R.string.wait_min), String.valueOf(response.getServiceWaitTime().getWaitTime())));

            // reserveSlots later sends this value as the center time.
            appointmentTime = response.getServiceWaitTime().getAppointmentTime();

            SessionManager.getInstance().setWaitTime(response.getServiceWaitTime().getWaitTime());

        } else {
            estTimeTv.setVisibility(View.INVISIBLE);
        }

        setFooterEnabled(true);
    }


    /**
     * Only the time footer gets the 0.4 alpha; the add-more button changes only its enabled state.
     */
    private void setFooterEnabled(boolean isEnabled) {
        footerTimeRl.setEnabled(isEnabled);
        guestAddMore.setEnabled(isEnabled);
        float alpha = 1;
        if (!isEnabled) {
            alpha = 0.4f;
        }
        footerTimeRl.setAlpha(alpha);
    }

    @Override
    public void onBookingConfirmed(ConfirmBookingResponse response) {
        // A null isConfirmed counts as a failure, the same as false.
        if (response != null && response.getIsConfirmed() != null && response.getIsConfirmed()) {
            saveConfirmedBookings(response.getConfirmedBookings());
            openSummary();

            List<String> groupIds = new ArrayList<>();
            for (int i = 0; i < response.getConfirmedBookings().size(); i++) {
                groupIds.add(response.getConfirmedBookings().get(i).getAppointmentGroupId());
            }
            SessionManager.getInstance().setAppointmentGroupIds(groupIds);

        } else {
            AppUtils.showSnackBar(queueServiceselFull, "Failed to confirm appointment");
            // Clears the invoice id that onSlotReserved stored, so no failed booking leaves one
            // behind.
            SessionManager.getInstance().setInvoiceId("");
        }
        setFooterEnabled(true);
    }

    @Override
    public void onSlotReserved(ReserveSlotResponse response) {

        // On success only the reservation id goes into the confirm request, and the invoice id is
        // saved in the session for later screens.
        if (response.getIsReserved() != null && response.getIsReserved()) {
            ConfirmBookingRequest request = new ConfirmBookingRequest();
            request.setReservationId(response.getReservationId());
            SessionManager.getInstance().setInvoiceId(response.getInvoiceId());
            presenter.confirmBooking(request);
        } else {
            // On failure the progress bar is hidden and the footer re-enabled. An API error is
            // reported with the center's id and name when the response carries one.
            showProgress(false);
            AppUtils.showSnackBar(queueServiceselFull, "Failed to reserve slot");
            setFooterEnabled(true);
            if (response.getError() != null) {
                ErrorReporter.getInstance()
                        .report(String.format("Api Error, Error : %1$s, code: %2$s", response.getError().getMessage(), response.getError().getStatusCode()), "Reservation", AppSession.getInstance().getCenter().getId(), AppSession.getInstance().getCenter().getName());
            }
        }
    }

    @Override
    public void onGuestsSearched(SearchGuestsResponse response) {
        // Prefers the result whose id matches the logged-in employee and otherwise takes the first
        // result. With no results, the employee itself is converted into a guest.
        if (response != null && response.getGuests().size() > 0) {
            currentGuest = AppointmentUtils.findGuestById(response.getGuests(), AppSession.getInstance().getEmployee().getId());
            if (currentGuest == null)
                currentGuest = response.getGuests().get(0);
            List<Guest> guestList = new ArrayList<>();
            guestList.add(currentGuest);
            // The field is read back from SessionManager, so it holds whatever list the session
            // returns rather than the local list.
            SessionManager.getInstance().setGuests(guestList);
            guests = SessionManager.getInstance().getGuests();
            setupGuestList(guests);
            updateGuestHeader(guests);
        } else {
            currentGuest = AppUtils.toGuest(AppSession.getInstance().getEmployee());
            List<Guest> guestList = new ArrayList<>();
            guestList.add(currentGuest);

            SessionManager.getInstance().setGuests(guestList);

            guests = SessionManager.getInstance().getGuests();
            setupGuestList(guests);
            updateGuestHeader(guests);
        }
    }

    @Override
    public void showProgress(boolean isLoading) {
        progressbar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onGuestSelected(Guest guest) {
        // onSelectionChanged also calls this to refresh the name, the category checks and the
        // footers after the current guest's services change.
        this.currentGuest = guest;

        List<Service> list = servicesByGuest.get(guest.getId());

        queueServiceGuestNameTv.setText(AppointmentUtils.getGuestFullName(currentGuest));

        if (categoryAdapter != null) {
            // The category list re-checks exactly the ids of this guest's services, so switching
            // guests swaps the checked rows.
            categoryAdapter.setSelectedIds(collectServiceIds(list));
        }

        updateFooterVisibility(collectServiceIds(list));
    }

    private void updateFooterVisibility(HashSet<String> list) {
        // collectServiceIds never returns null, so the therapist footer is hidden exactly when the
        // current guest has no services.
        if (list != null && list.size() == 0) {
            footerTherapistRl.setVisibility(View.GONE);
        } else {
            footerTherapistRl.setVisibility(View.VISIBLE);
        }
        updateTherapistLabel();
    }

    private void updateTherapistLabel() {
        if (therapistByGuest.get(currentGuest.getId()) != null) {
            therapistAnyTv.setText(AppointmentUtils.getTherapistFullName(therapistByGuest.get(currentGuest.getId())));
        } else {
            therapistAnyTv.setText(getString(R.string.any_lable));
        }
    }


    /**
     * A set removes duplicate ids, and a null list gives an empty set.
     */
    private HashSet<String> collectServiceIds(List<Service> serviceList) {
        HashSet<String> list = new HashSet<>();
        if (serviceList != null) {
            for (Service service : serviceList) {
                list.add(service.getId());
            }
        }
        return list;
    }

    @Override
    public void onSelectionChanged(List<Service> selectedServices) {

        // A selection made while no guest with an id is current is dropped.
        if (currentGuest == null || currentGuest.getId() == null) {
            return;
        }

        // The adapter's list is stored as given, replacing the guest's earlier selection.
        servicesByGuest.put(currentGuest.getId(), selectedServices);

        onGuestSelected(currentGuest);

        // The session receives only the list of the guest being edited, overwriting the previous
        // value.
        SessionManager.getInstance().setGuestServices(selectedServices);

        // Runs without snackbar or scroll, only updating the confirm button label.
        validateGuestsSilently(false);
        requestWaitTime();

        // The time footer shows when at least one entry of guests has a non-empty selection. For
        // example, with A having none and B having one, it is visible; once B is cleared too, it
        // hides.
        if (servicesByGuest.size() > 0) {
            boolean flag = false;
            for (int i = 0; i < guests.size(); i++) {
                if (guests.get(i).getId() != null) {
                    if ((servicesByGuest.get(guests.get(i).getId()) != null && servicesByGuest.get(guests.get(i).getId()).size() > 0)) {
                        flag = true;
                        break;
                    }
                }
            }
            if (flag) {
                footerTimeRl.setVisibility(View.VISIBLE);
            } else {
                footerTimeRl.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Appends one model per confirmed booking to the session's queue bookings, with the guest
     * matched by id and the therapist taken from the first service.
     */
    private void saveConfirmedBookings(List<ConfirmedBooking> confirmedBookingList) {
        QueueBookingInitializationModel booking = null;
        for (ConfirmedBooking confirmedBooking : confirmedBookingList) {
            booking = new QueueBookingInitializationModel();
            Guest guest = findGuestById(confirmedBooking.getGuestId());
            booking.setGuest(guest);
            booking.setServiceList(confirmedBooking.getServices());
            booking.setRequestedTherapist(confirmedBooking.getServices().get(0).getRequestedTherapist());
            SessionManager.getInstance().getQueueBookings().add(booking);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            // After a therapist is chosen, it is stored for the current guest and the wait time is
            // requested again, so the slot bookings now carry that therapist.
            AppSession.getInstance().getBookingList().clear();
            therapistByGuest.put(currentGuest.getId(), AppSession.getInstance().getSelectedTherapist());
            updateTherapistLabel();
            requestWaitTime();
        } else if (requestCode == 147 && resultCode == Activity.RESULT_OK) {
            // After the guest picker, the first guest in the session becomes current.
            guests = SessionManager.getInstance().getGuests();
            currentGuest = guests.get(0);
            List<Service> list = servicesByGuest.get(currentGuest.getId());
            updateFooterVisibility(collectServiceIds(list));

            // Pruning must run before onSelectionChanged so that requestWaitTime does not include
            // guests who were removed.
            pruneServiceMap();
            // Re-stores the first guest's list, which may be null, and reruns the wait time
            // request and the footer update for the new guest set.
            onSelectionChanged(list);
            setupGuestList(guests);
            updateGuestHeader(guests);
            validateGuestsSilently(false);

            // The "select services" prompt shows only when a single guest is queued.
            if (guests.size() > 1) {
                selectServicesTv.setVisibility(View.GONE);
            } else {
                selectServicesTv.setVisibility(View.VISIBLE);
            }

        }
    }

    private boolean validateGuestsSilently(boolean needSnackBar) {
        return validateGuestServices(needSnackBar, false);
    }

    /**
     * Copies the map, clears the field, then restores only the entries of guests still in the
     * session. For example, keys A, B and C with session guests A and C leave A and C.
     */
    private void pruneServiceMap() {
        HashMap<String, List<Service>> servicesByGuest = new HashMap<>();
        servicesByGuest.putAll(this.servicesByGuest);

        this.servicesByGuest.clear();
        for (Guest guest : SessionManager.getInstance().getGuests()) {
            if (servicesByGuest.get(guest.getId()) != null) {
                this.servicesByGuest.put(guest.getId(), servicesByGuest.get(guest.getId()));
            }
        }
    }

    private void updateGuestHeader(List<Guest> guests) {

        if (guests != null && guests.size() > 1) {
            singleServiceHeaderRl.setVisibility(View.GONE);
            multiServiceHeaderRl.setVisibility(View.VISIBLE);
            guestlistRv.setVisibility(View.VISIBLE);
            guestCounrTv.setText(String.format(getString(R.string.guest_count_lable), guests.size() + ""));
        } else {
            // The single-guest branch also resets currentGuest to the first guest.
            currentGuest = guests.get(0);
            singleServiceHeaderRl.setVisibility(View.VISIBLE);
            multiServiceHeaderRl.setVisibility(View.GONE);
            guestlistRv.setVisibility(View.GONE);
        }
    }


    private void requestWaitTime() {
        GetWaitTimeForQueueRequest request = new GetWaitTimeForQueueRequest();
        request.setCenterIds(AppSession.getInstance().getCenter().getId());

        // Rebuilt from scratch on every call, so removed guests and services do not carry over.
        slotBookings.clear();
        int serviceCount = 0;
        for (String guestId : servicesByGuest.keySet()) {
            SlotBooking slotBooking = new SlotBooking();

            // Each guest with at least one service gets exactly one SlotBooking. For example, A
            // with two services and B with an empty list give one booking and a service count of
            // 2.
            if (servicesByGuest.get(guestId) != null && servicesByGuest.get(guestId).size() > 0) {
                slotBooking.setGuestId(guestId);

                serviceCount = serviceCount + buildAppointmentServices(guestId).size();

                slotBooking.setServices(buildAppointmentServices(guestId));
                slotBookings.add(slotBooking);
            }
        }
        // The guest count counts every map key, including those with empty lists, so the example
        // above records 2 guests.
        SessionManager.getInstance().setGuestCount(servicesByGuest.size());
        SessionManager.getInstance().setServiceCount(serviceCount);

        // A request goes out only when something is selected, and the footer stays disabled until
        // onWaitTimeLoaded.
        if (slotBookings.size() > 0) {
            setFooterEnabled(false);
            request.setShowGuestInformation(true);
            request.setSlotBookings(slotBookings);
            presenter.fetchWaitTime(request);
        }
    }


    /**
     * Wraps each of the guest's services and attaches the guest's therapist only when one was
     * chosen. A guest with no entry gives an empty list.
     */
    private List<AppointmentService> buildAppointmentServices(String guestId) {
        List<Service> serviceList = servicesByGuest.get(guestId);
        List<AppointmentService> appointmentServices = new ArrayList<>();

        if (serviceList != null) {
            for (Service service : serviceList) {
                AppointmentService appointmentService = new AppointmentService();
                Service updatedService = new Service();
                updatedService.setId(service.getId());
                appointmentService.setService(service);

                if (therapistByGuest.get(guestId) != null) {
                    appointmentService.setRequestedTherapist(therapistByGuest.get(guestId));
                }
                appointmentServices.add(appointmentService);
            }
        }

        return appointmentServices;
    }

    /**
     * Ids are compared ignoring case, and the method returns null when no session guest matches.
     */
    private Guest findGuestById(String guestId) {
        for (Guest guest : SessionManager.getInstance().getGuests()) {
            if (guest.getId().equalsIgnoreCase(guestId)) {
                return guest;
            }
        }
        return null;
    }
}
