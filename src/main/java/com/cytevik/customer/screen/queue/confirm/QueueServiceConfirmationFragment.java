/*
 * Shows a queued customer's place in line and estimated wait, and keeps both current by polling
 * the presenter on a timer and on swipe-to-refresh. Starting values are read from SessionManager.
 * Each wait-time response writes the queue number and wait time back to SessionManager, sets
 * guestCount, invoiceId and groupInvoice, and redraws the panel as waiting, in progress or
 * completed. Polling starts in onCreateView and stops in onPause and onDestroyView; onResume
 * restarts it only after a stop. Self check-in toggles the single appointment between NEW and
 * CHECKIN through the presenter, with appointmentStatus holding the last known status.
 */
package com.cytevik.customer.screen.queue.confirm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.AppointmentStatusRequest;
import com.cytevik.customer.models.appointment.AppointmentCancelRequest;
import com.cytevik.customer.models.appointment.AppointmentStatusResponse;
import com.cytevik.customer.models.appointment.CancelAppointmentResponse;
import com.cytevik.customer.models.appointment.GuestAppointmentResponse;
import com.cytevik.customer.models.center.CenterNew;
import com.cytevik.customer.models.enums.AppointmentStatus;
import com.cytevik.customer.models.queue.waittime.AppGroupId;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.screen.queue.summary.guestservices.QueueGuestInformationActivity;
import com.cytevik.customer.utils.AppConstants;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.customer.utils.SnackBarActionListener;
import com.cytevik.customer.utils.SnackbarManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the view side of the confirmation contract, builds its own presenter, and is also the
 * click listener for the buttons it wires by hand.
 */
public class QueueServiceConfirmationFragment extends BaseFragment implements QueueServiceConfirmationContract.View, View.OnClickListener {

    @BindView(R.id.single_center_name)
    TextView tvCenterName;

    @BindView(R.id.single_center_address)
    TextView tvCenterAddress;

    @BindView(R.id.single_center_distance)
    TextView tvCenterDistance;

    @BindView(R.id.queue_center_fav)
    ImageButton ibFav;

    @BindView(R.id.queue_confirm_waittime_tv)
    TextView queueConfirmWaittimeTv;

    @BindView(R.id.queue_confirm_wait_pos_tv)
    TextView queueConfirmWaitPosTv;

    @BindView(R.id.ll_queue_center_fav)
    LinearLayout llQueueCenterFav;

    @BindView(R.id.rl_single_center_name)
    RelativeLayout rlSingleCenterName;

    @BindView(R.id.single_center_rl_lyt)
    RelativeLayout singleCenterRlLyt;

    @BindView(R.id.tv_person_no)
    TextView tvPersonNo;

    @BindView(R.id.tv_person_no_count)
    TextView tvPersonNoCount;

    @BindView(R.id.tv_selected_services)
    TextView tvSelectedServices;

    @BindView(R.id.tv_selected_services_count)
    TextView tvSelectedServicesCount;

    @BindView(R.id.queue_confirm_guest_ll)
    LinearLayout queueConfirmGuestLl;

    @BindView(R.id.queue_confirm_wait_pos_unit_tv)
    TextView queueConfirmWaitPosUnitTv;

    @BindView(R.id.queue_confirm_wait_pos_lable)
    TextView queueConfirmWaitPosLable;

    @BindView(R.id.single_center_icon)
    ImageView ivCenterIcon;

    @BindView(R.id.confirm_refresh)
    SwipeRefreshLayout confirmRefresh;

    @BindView(R.id.queue_confirm_update_tv)
    TextView queueConfirmUpdateTv;

    /**
     * Filled from the first stored favourites entry in updateCenterInfo and then edited in place
     * by the favourite toggle.
     */
    private List<String> favoriteCenterIds = new ArrayList<String>();
    /**
     * On each toggle by a signed-in user, the current user's ID is mapped to favoriteCenterIds
     * here before the map is saved.
     */
    private HashMap<String, List<String>> favoritesMap = new HashMap<String, List<String>>();
    private QueueServiceConfirmationContract.Presenter presenter;
    /**
     * Read from SessionManager and may be null; its size decides whether self check-in is offered
     * and which appointment is cancelled.
     */
    private List<String> appointmentIds;
    /**
     * Null until the first wait-time response. After that it holds the group invoice ID, or the
     * first app group's invoice ID when that is empty; group cancellation and the guest screen use
     * it.
     */
    private String invoiceId;

    private TextView leaveQueueButton;
    private TextView selfCheckinButton;
    private TextView waitTimeMessage;
    private TextView selfCheckinText;
    private TextView minuteText;
    private LinearLayout queueWaitImage;
    private LinearLayout queuePosLayout;

    /**
     * Left false by default and set false by a response only when it has no group invoice ID but
     * does have app group entries; true otherwise.
     */
    private boolean groupInvoice;
    /**
     * Zero until a response arrives, so the leave dialog shows the group message until the count
     * is known to be exactly 1.
     */
    private int guestCount;
    /**
     * Built once on first fetch and reused by every later poll and refresh.
     */
    private GetWaitTimeForQueueRequest waitTimeRequest;
    private Handler handler;
    private Runnable pollRunnable;
    /**
     * Set true once stopPolling has removed the pending callback; onResume reads it to decide
     * whether to restart.
     */
    private boolean paused = false;
    /**
     * -1 means no status known yet, which makes the self check-in click a no-op until a NEW or
     * CHECKIN status arrives.
     */
    private int appointmentStatus = -1;
    /**
     * Last wait time received; pollWaitTime reads it to pick the next interval, and it starts at
     * 0, which gives the shortest interval.
     */
    private int waitTime = 0;
    /**
     * One minute in milliseconds (1 × 60 × 1000 = 60000).
     */
    private int pollIntervalMs = 1 * 60 * 1000;

    public QueueServiceConfirmationFragment() {
    }


    public static QueueServiceConfirmationFragment newInstance() {
        return new QueueServiceConfirmationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.queue_fragment_service_confirmation, container, false);
        // Must run before any annotated field is used below; until it runs those fields are null.
        ButterKnife.bind(this, view);


        // These views have no binding annotations, so they are looked up directly from the
        // inflated layout.
        leaveQueueButton = view.findViewById(R.id.leave_queue_btn);
        selfCheckinButton = view.findViewById(R.id.self_checkin_btn);
        waitTimeMessage = view.findViewById(R.id.waitTimeMessage);
        selfCheckinText = view.findViewById(R.id.selfCheckinText);
        minuteText = view.findViewById(R.id.minitText);
        queueWaitImage = view.findViewById(R.id.queue_wait_Image);
        queuePosLayout = view.findViewById(R.id.queue_pos_layout);
        // A negative stored value means no data yet and is shown as blank. For example, -1 shows
        // "" and 15 shows "15".
        queueConfirmWaittimeTv.setText(SessionManager.getInstance().getWaitTime() < 0 ? "" : SessionManager.getInstance().getWaitTime() + "");
        queueConfirmWaitPosTv.setText(SessionManager.getInstance().getQueueNumber() < 0 ? "" : SessionManager.getInstance().getQueueNumber() + "");
        queueConfirmWaitPosUnitTv.setText(AppUtils.getOrdinalSuffix(SessionManager.getInstance().getQueueNumber()));
        tvPersonNoCount.setText(SessionManager.getInstance().getGuestCount() + "");
        tvSelectedServicesCount.setText(SessionManager.getInstance().getServiceCount() + "");
        queueConfirmGuestLl.setOnClickListener(this);

        // Created before startPolling, because every poll tick calls the presenter.
        presenter = new QueueServiceConfirmationPresenter(this);
        appointmentIds = SessionManager.getInstance().getAppointmentIds();
        tvPersonNo.setText(String.format(getResources().getString(R.string.number_of_guests), LabelProvider.getGuestLabel()));

        // Fetches only while the layout reports it is refreshing; onWaitTimeLoaded turns the
        // spinner off when the reply arrives.
        confirmRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (confirmRefresh != null && confirmRefresh.isRefreshing()) {
                    fetchWaitTime();
                }
            }
        });
        // Posts the first poll at once, so a fetch is requested as soon as the main thread's queue
        // reaches it rather than after an interval.
        startPolling();
        leaveQueueButton.setOnClickListener(this);
        selfCheckinButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Self check-in is hidden for more than one appointment or when check-in is not allowed.
        // Only a single appointment loads its status to label the button; a null or empty list
        // leaves the button as the layout has it.
        if (appointmentIds != null && appointmentIds.size() > 1) {
            selfCheckinButton.setVisibility(View.GONE);
        } else if (!AppUtils.isSelfCheckinAllowed()) {
            selfCheckinButton.setVisibility(View.GONE);
        } else if (appointmentIds != null && appointmentIds.size() == 1) {
            presenter.loadGuestAppointment(appointmentIds.get(0));
        }
        refreshCenter();
    }

    private void refreshCenter() {
        updateCenterInfo(AppSession.getInstance().getCenter());
    }

    /**
     * Fills the center card. The distance is formatted to two decimals in an English locale, so
     * 3.456 becomes "3.46" whatever the device language. The favourite button is hidden, but its
     * selected state is still kept in step with the stored favourites.
     */
    private void updateCenterInfo(CenterNew center) {

        ivCenterIcon.setVisibility(View.VISIBLE);
        ibFav.setVisibility(View.GONE);
        tvCenterDistance.setVisibility(View.VISIBLE);
        tvCenterName.setGravity(Gravity.LEFT);
        tvCenterAddress.setGravity(Gravity.LEFT);
        tvCenterName.setText(center.getName());
        tvCenterAddress.setText(AppUtils.formatCenterAddress(center, false).toString());
        tvCenterDistance.setText(String.format(getString(R.string.center_distance),
                String.format(Locale.ENGLISH, "%.2f", SessionManager.getInstance().getDistance()),
                LabelProvider.getDistanceUnit()));
        tvCenterDistance.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // When no favourites entry is stored, favoriteCenterIds and the center's flag are left
        // unchanged.
        Map.Entry<String, List<String>> favorites = AppUtils.getFirstCenterFavorite();
        if (favorites != null) {
            String key = favorites.getKey();
            List<String> favoriteIds = favorites.getValue();
            favoriteCenterIds.clear();
            favoriteCenterIds.addAll(favoriteIds);

            // The center counts as a favourite only when the entry's key matches the signed-in
            // user's ID, ignoring case; any other key marks it not favourite without changing the
            // button state.
            if (key != null && AppSession.getInstance().getUser() != null && key.equalsIgnoreCase(AppSession.getInstance().getUser().getId())) {
                if (favoriteIds.contains(center.getId())) {
                    ibFav.setSelected(true);
                    center.setFavorites(true);
                } else {
                    ibFav.setSelected(false);
                    center.setFavorites(false);
                }
            } else {
                center.setFavorites(false);
            }
        }
    }

    @Override
    @OnClick(R.id.queue_center_fav)

    public void onClick(View v) {
        // Handles leave queue, self check-in and the guest row, which are wired in onCreateView,
        // and the favourite button, whose click arrives through the generated binding.
        switch (v.getId()) {
            case R.id.leave_queue_btn:
                // A guest count of exactly 1 uses the single-person text; 0 (no response yet) or
                // any larger count uses the group text.
                String message = guestCount == 1 ? getString(R.string.leave_queue_message) : getString(R.string.leave_queue_group_message);
                // Nothing is cancelled here; cancelAppointment runs from the dialog callback and
                // acts only on confirmation.
                DialogUtils.showConfirmDialog(getActivity(), "", message, getString(R.string.ok),
                        getString(R.string.cancel), isConfirm -> cancelAppointment(isConfirm));
                break;
            case R.id.queue_center_fav:
                // The selection is flipped before it is read, so the add or remove below follows
                // the new state; removal drops only the first matching ID.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    favoriteCenterIds.add(AppSession.getInstance().getCenter().getId());
                } else {
                    favoriteCenterIds.remove(AppSession.getInstance().getCenter().getId());
                }
                // Without a signed-in user the change stays in memory and is not saved.
                if (AppSession.getInstance().getUser() != null) {
                    favoritesMap.put(AppSession.getInstance().getUser().getId(), favoriteCenterIds);
                    AppUtils.saveCenterFavorite(favoritesMap);
                }
                break;
            case R.id.queue_confirm_guest_ll:
                openGuestInformation();
                break;

            case R.id.self_checkin_btn:
                // Acts as a toggle: NEW sends CHECKIN, and CHECKIN sends NEW to undo. Any other
                // value, including -1, does nothing.
                if (appointmentStatus == AppointmentStatus.NEW.getValue() ||
                        appointmentStatus == AppointmentStatus.CHECKIN.getValue()) {
                    AppointmentStatusRequest request = new AppointmentStatusRequest();
                    if (appointmentStatus == AppointmentStatus.NEW.getValue()) {
                        request.setStatus(AppointmentStatus.CHECKIN.getValue());
                    } else {
                        request.setStatus(AppointmentStatus.NEW.getValue());
                    }
                    // Without appointment IDs an empty ID is sent.
                    String appointmentId = "";
                    if (appointmentIds != null && appointmentIds.size() > 0) {
                        appointmentId = appointmentIds.get(0);
                    }
                    presenter.updateAppointmentStatus(appointmentId, request);
                }
                break;

        }
    }

    /**
     * A non-group invoice with at least one appointment ID cancels that first appointment. Every
     * other case cancels the whole invoice by invoiceId. Before any response, groupInvoice is
     * false, so IDs [a] cancel a, while an empty list takes the group path with invoiceId still
     * null.
     */
    private void cancelAppointment(boolean isConfirm) {
        if (isConfirm) {
            AppointmentCancelRequest request = new AppointmentCancelRequest();
            request.setComments(getString(R.string.from_queue));
            if (!groupInvoice && appointmentIds != null && appointmentIds.size() > 0) {
                request.setGroupInvoice(false);
                presenter.cancelAppointment(appointmentIds.get(0), request);
            } else {
                request.setGroupInvoice(true);
                presenter.cancelAppointment(invoiceId, request);
            }
        }
    }

    private void fetchWaitTime() {
        if (waitTimeRequest == null) {
            // A null location is passed, so the request is not tied to the device position.
            waitTimeRequest = AppointmentUtils.buildWaitTimeRequest((Location) null, true);
        }
        presenter.fetchWaitTime(waitTimeRequest);
    }

    /**
     * Passes the session's booking list and the current invoiceId, which is null if no wait-time
     * response has arrived yet.
     */
    private void openGuestInformation() {
        Intent intent = new Intent(getActivity(), QueueGuestInformationActivity.class);
        intent.putParcelableArrayListExtra("queue_booking_data_list", (ArrayList)
                SessionManager.getInstance().getBookingDataList());
        intent.putExtra("invoice_id", invoiceId);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume after creation does not start a second poll loop, because startPolling
        // already set paused to false.
        if (paused) {
            startPolling();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Skips a second stop when polling is already stopped.
        if (!paused) {
            stopPolling();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling whatever the paused flag, because the views the poll updates are going
        // away.
        stopPolling();

    }

    @Override
    public void onWaitTimeLoaded(GetWaitTimeForQueueResponse getAppWaitTime) {
        // A response without service wait time skips all updates and only shows an error if one is
        // present.
        if (getAppWaitTime != null && getAppWaitTime.getServiceWaitTime() != null) {
            SessionManager.getInstance().setQueueNumber(getAppWaitTime.getServiceWaitTime().getQueueNumber());
            SessionManager.getInstance().setWaitTime(getAppWaitTime.getServiceWaitTime().getWaitTime());
            // Kept for pollWaitTime so the next interval follows the newest estimate.
            waitTime = getAppWaitTime.getServiceWaitTime().getWaitTime();
            queueConfirmWaittimeTv.setText(String.valueOf(getAppWaitTime.getServiceWaitTime().getWaitTime()));
            queueConfirmWaitPosTv.setText(String.valueOf(getAppWaitTime.getServiceWaitTime().getQueueNumber()));
            queueConfirmWaitPosUnitTv.setText(AppUtils.getOrdinalSuffix(SessionManager.getInstance().getQueueNumber()));
            guestCount = getAppWaitTime.getServiceWaitTime().getGuestCount();
            tvPersonNoCount.setText(String.valueOf(guestCount));
            tvSelectedServicesCount.setText(String.valueOf(getAppWaitTime.getServiceWaitTime().getServiceCount()));
            String updateText = String.format(getResources().getString(R.string.updated_just_now_with_time), DateUtils2.formatDate(new Date(), "h:mm a"));
            queueConfirmUpdateTv.setText(updateText);
            invoiceId = getAppWaitTime.getServiceWaitTime().getGroupInvoiceId();
            // Worked cases: group ID "G1" gives invoiceId G1 and groupInvoice true. An empty group
            // ID with app groups [x] gives x's invoice ID and groupInvoice false. An empty group
            // ID with no app groups gives groupInvoice true, and the branch below then leaves the
            // screen.
            if (TextUtils.isEmpty(invoiceId) && getAppWaitTime.getServiceWaitTime().getAppGroupIds() != null
                    && getAppWaitTime.getServiceWaitTime().getAppGroupIds().size() > 0) {
                invoiceId = getAppWaitTime.getServiceWaitTime().getAppGroupIds().get(0).getInvoiceId();
                groupInvoice = false;
            } else {
                groupInvoice = true;
            }
            // Sets the starting visibility for one guest; the loop below can still hide or relabel
            // the button.
            if (guestCount == 1 && AppUtils.isSelfCheckinAllowed()) {
                selfCheckinButton.setVisibility(View.VISIBLE);
                selfCheckinText.setText(String.format(getString(R.string.you_can_on_arrival_at_center), LabelProvider.getCheckInLabel()));

            } else {
                selfCheckinButton.setVisibility(View.GONE);
                selfCheckinText.setText("");
            }
            // A response with no app groups means nothing is queued, so the screen is closed with
            // a back press.
            if (getAppWaitTime.getServiceWaitTime().getAppGroupIds() != null && getAppWaitTime.getServiceWaitTime().getAppGroupIds().size() > 0) {
                // For a group invoice: whether every appointment so far is completed, and whether one was already started
                boolean completed = true;
                boolean started = false;
                for (AppGroupId appGroupId : getAppWaitTime.getServiceWaitTime().getAppGroupIds()) {
                    // Only entries whose group ID is one of this session's appointment IDs change
                    // the display.
                    if (appointmentIds != null && appointmentIds.size() >= 1 && appointmentIds.contains(appGroupId.getAppointmentGroupId())) {
                        // A closed appointment on a non-group invoice leaves the screen, but the
                        // loop still runs to the end.
                        if (!groupInvoice &&
                                appGroupId.getAppointmentGroupStatus() == AppointmentStatus.CLOSED.getValue()) {
                            getActivity().onBackPressed();
                        }

                        // Completed, paid or started all remove the leave option. A paid entry
                        // that is neither started nor completed is still shown as waiting.
                        if (appGroupId.getIsCompleted() || appGroupId.getIsPricePaid() || appGroupId.getIsStarted()) {
                            leaveQueueButton.setVisibility(View.GONE);
                            if (!appGroupId.getIsStarted() && !appGroupId.getIsCompleted()) {
                                completed = false;
                                queuePosLayout.setVisibility(View.VISIBLE);
                                queueConfirmWaittimeTv.setVisibility(View.VISIBLE);
                                minuteText.setVisibility(View.VISIBLE);
                                showWaitTimeState();
                                if (AppUtils.isSelfCheckinAllowed()) {
                                    selfCheckinButton.setVisibility(View.VISIBLE);
                                } else {
                                    selfCheckinButton.setVisibility(View.GONE);
                                }
                            } else {
                                queuePosLayout.setVisibility(View.GONE);
                                selfCheckinButton.setVisibility(View.GONE);
                                queueConfirmWaittimeTv.setVisibility(View.GONE);
                                minuteText.setVisibility(View.GONE);
                                // A single invoice shows its own state: completed if finished,
                                // otherwise in progress.
                                if (!groupInvoice) {
                                    if (appGroupId.getIsCompleted()) {
                                        showServiceCompleted();
                                    } else {
                                        showServiceInProgress();
                                    }
                                } else {
                                    // In a group, an entry that has started but is not done, or
                                    // any earlier unfinished entry, shows in progress and stops
                                    // the loop. That leaves completed false, so the final
                                    // completed view is not shown.
                                    if (!appGroupId.getIsCompleted() || !completed) {
                                        showServiceInProgress();
                                        completed = false;
                                        break;
                                    } else {
                                        // Marks that an earlier group entry finished, so a later
                                        // entry that has not started is shown as in progress
                                        // rather than waiting.
                                        started = true;

                                    }
                                }
                            }
                        } else {
                            // An entry that has not started means the whole invoice is not
                            // complete.
                            completed = false;
                            if (groupInvoice) {
                                // A group where an earlier entry already finished stays in the
                                // in-progress view instead of going back to waiting.
                                if (started) {
                                    queuePosLayout.setVisibility(View.GONE);
                                    selfCheckinButton.setVisibility(View.GONE);
                                    queueConfirmWaittimeTv.setVisibility(View.GONE);
                                    minuteText.setVisibility(View.GONE);
                                    showServiceInProgress();
                                } else {
                                    showWaitTimeState();
                                    queueConfirmWaittimeTv.setVisibility(View.VISIBLE);
                                    minuteText.setVisibility(View.VISIBLE);
                                    queuePosLayout.setVisibility(View.VISIBLE);
                                    // The label is refreshed only if the button is showing, so a
                                    // button hidden above stays hidden.
                                    if (selfCheckinButton.getVisibility() == View.VISIBLE) {
                                        updateSelfCheckinButton(appGroupId.getAppointmentGroupStatus());
                                    }
                                    leaveQueueButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showWaitTimeState();
                                queueConfirmWaittimeTv.setVisibility(View.VISIBLE);
                                minuteText.setVisibility(View.VISIBLE);
                                queuePosLayout.setVisibility(View.VISIBLE);
                                if (selfCheckinButton.getVisibility() == View.VISIBLE) {
                                    updateSelfCheckinButton(appGroupId.getAppointmentGroupStatus());
                                }
                                leaveQueueButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Completed stays true only when no matching entry cleared it. That includes the
                // case where no entry matched the session's IDs, which also shows the completed
                // view.
                if (groupInvoice) {
                    if (completed) {
                        leaveQueueButton.setVisibility(View.GONE);
                        queuePosLayout.setVisibility(View.GONE);
                        selfCheckinButton.setVisibility(View.GONE);
                        queueConfirmWaittimeTv.setVisibility(View.GONE);
                        minuteText.setVisibility(View.GONE);
                        showServiceCompleted();
                    }
                }
            } else {
                getActivity().onBackPressed();
            }
        } else if (getAppWaitTime != null && getAppWaitTime.getError() != null) {
            showToast(getAppWaitTime.getError().getMessage());
        }
        // Runs on every path, including a null response, so a manual refresh never leaves the
        // spinner running.
        confirmRefresh.setRefreshing(false);
    }

    /**
     * Applies the in-progress look: hides the check-in hint, sets the progress message and
     * switches the background.
     */
    private void showServiceInProgress() {
        selfCheckinText.setVisibility(View.GONE);
        waitTimeMessage.setText(getString(R.string.service_progress_message));
        queueWaitImage.setBackground(getResources().getDrawable(R.drawable.queue_started_bg));

    }

    /**
     * Applies the completed look, in the same way as the in-progress state but with the completed
     * message and background.
     */
    private void showServiceCompleted() {
        selfCheckinText.setVisibility(View.GONE);
        waitTimeMessage.setText(getString(R.string.service_completed_message));
        queueWaitImage.setBackground(getResources().getDrawable(R.drawable.queue_completed_bg));

    }

    /**
     * Restores the waiting look; callers set the visibility of the wait-time views themselves.
     */
    private void showWaitTimeState(){
        selfCheckinText.setVisibility(View.VISIBLE);
        queueWaitImage.setBackground(getResources().getDrawable(R.drawable.queue_wait_time_bg));
        waitTimeMessage.setText(getString(R.string.your_est_wait_time));
    }


    @Override
    public void showToast(String message) {
        // Skipped when the fragment is detached, because a late presenter callback would otherwise
        // have no activity context.
        if (getActivity() != null && isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGuestAppointmentLoaded(GuestAppointmentResponse guestAppointmentResponse) {
        // A null response is ignored, so the button keeps its current state.
        if (guestAppointmentResponse == null)
            return;
        if (guestAppointmentResponse.getError() != null) {
            showToast(guestAppointmentResponse.getError().getMessage());
        } else if (guestAppointmentResponse.getAppointmentGroups() != null && !guestAppointmentResponse.getAppointmentGroups().isEmpty()) {
            // Only the first appointment group is read, and the last status in its list decides
            // the button. A missing or empty group list leaves the button as it is.
            List<Integer> list = AppUtils.getAppointmentStatuses(guestAppointmentResponse.getAppointmentGroups().get(0));
            if (list != null && list.size() > 0) {
                updateSelfCheckinButton(list.get(list.size() - 1));
            }
        }

    }

    /**
     * Shows the button for the returned status and stores that status, so the next click toggles
     * from the server's value. Any status other than NEW or CHECKIN hides the button.
     */
    @Override
    public void onAppointmentStatusUpdated(AppointmentStatusResponse response) {
        if (response.getError() != null) {
            showToast(response.getError().getMessage());
        } else {
            updateSelfCheckinButton(response.getStatus());
            appointmentStatus = response.getStatus();
            if (appointmentStatus != AppointmentStatus.NEW.getValue()
                    && appointmentStatus != AppointmentStatus.CHECKIN.getValue()) {
                selfCheckinButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * NEW shows the check-in label and CHECKIN shows the undo label, and each records the status.
     * Any other status hides the button and leaves appointmentStatus unchanged, so a later click
     * still toggles from the last NEW or CHECKIN.
     */
    private void updateSelfCheckinButton(int status) {
        if (AppointmentStatus.NEW.getValue() == status) {
            selfCheckinButton.setVisibility(View.VISIBLE);
            selfCheckinButton.setText(LabelProvider.getCheckInLabel());
            appointmentStatus = status;
        } else if (AppointmentStatus.CHECKIN.getValue() == status) {
            selfCheckinButton.setVisibility(View.VISIBLE);
            selfCheckinButton.setText(String.format(getString(R.string.undo_checkin_lable), LabelProvider.getCheckInLabel()));
            appointmentStatus = status;
        } else {
            selfCheckinButton.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored; the presenter is built in onCreateView.
     */
    @Override
    public void setPresenter(QueueServiceConfirmationContract.Presenter presenter) {

    }

    /**
     * Has no effect; loading is shown only through the swipe-refresh spinner.
     */
    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 109 closes this screen as well.
        if(resultCode == Activity.RESULT_OK && requestCode == 109) {
                getActivity().onBackPressed();
        }
    }

    /**
     * An error with the partial-payment code gets a dedicated message that uses the app's
     * appointment label, and any other error shows the server message. With no error, or a null
     * response, an attached fragment closes the screen.
     */
    @Override
    public void onAppointmentCancelled(CancelAppointmentResponse cancelAppointmentResponse) {
        if (cancelAppointmentResponse != null && cancelAppointmentResponse.getError() != null &&
                getActivity() != null) {
            if (cancelAppointmentResponse.getError().getStatusCode().equals(AppConstants.PARTIAL_PAYMENT_ERROR_CODE)) {
                showSnackBar(String.format(getString(R.string.cancellation_error_due_to_partial_payment),
                        AppSession.getInstance().getAppSettings().getAppointmentLable()));
            } else {
                showSnackBar(cancelAppointmentResponse.getError().getMessage());
            }
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Anchored to the refresh layout; the OK action's listener has an empty body.
     */
    public void showSnackBar(String errorMsg) {
        SnackbarManager.getInstance().show(confirmRefresh, errorMsg, getString(R.string.ok_lable),
                new SnackBarActionListener() {
                    @Override
                    public void onSnackBarClicked() {
                    }
                }, true);
    }

    /**
     * Reuses one handler but makes a new runnable on each start, so stopPolling removes only the
     * latest one.
     */
    private void startPolling() {
        paused = false;
        if (handler == null) {
            handler = new Handler();
        }
        pollRunnable = () -> {
            pollWaitTime();
        };

        handler.post(pollRunnable);
    }

    /**
     * Fetches, then reschedules itself using the wait time from the previous reply, because the
     * new reply arrives later. Waits of 10 or less repeat every 1 minute, 11 to 60 (for example
     * 45) every 3 minutes, and anything above 60 every 5 minutes.
     */
    private void pollWaitTime() {
        fetchWaitTime();
        // Poll more often while the estimated wait is short
        if (waitTime <= 10) {
            pollIntervalMs = 1 * 60 * 1000;
        } else if (waitTime <= 60) {
            pollIntervalMs = 3 * 60 * 1000;
        } else {
            pollIntervalMs = 5 * 60 * 1000;
        }
        handler.postDelayed(pollRunnable, pollIntervalMs);

    }

    private void stopPolling() {
        // If polling never started, nothing is removed and paused stays false.
        if (pollRunnable != null && handler != null) {
            handler.removeCallbacks(pollRunnable);
            paused = true;
        }
    }
}
