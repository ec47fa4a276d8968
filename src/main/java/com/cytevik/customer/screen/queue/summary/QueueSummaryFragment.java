/*
 * Builds the queue summary screen. On view creation it creates SummaryPresenter, asks it for the
 * wait time, fills a pager with one card for each queued booking, and shows or hides the self
 * check-in card. onWaitTimeReceived fills in the center name and distance, the wait time and queue
 * position, and the favourite toggle. It also stores the queue number and invoice id in
 * SessionManager. Taps open the confirmation screen, toggle and save the selected center as a
 * favourite, or open directions to the center.
 */
package com.cytevik.customer.screen.queue.summary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.common.BaseFragment;
import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueRequest;
import com.cytevik.customer.models.queue.waittime.GetWaitTimeForQueueResponse;
import com.cytevik.customer.screen.queue.confirm.QueueServiceConfirmationActivity;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.customer.utils.SessionManager;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QueueSummaryFragment extends BaseFragment implements View.OnClickListener, QueueSummaryContract.View {


    @BindView(R.id.queu_wait_iv)
    ImageView queueWaitIv;
    @BindView(R.id.queue_wait_pos_lable_tv)
    TextView queueWaitPosLableTv;
    @BindView(R.id.queu_wait_pos_tv)
    TextView queueWaitPosTv;
    @BindView(R.id.queu_wait_pos_unit_tv)
    TextView queueWaitPosUnitTv;
    @BindView(R.id.queu_hour_iv)
    ImageView queueHourIv;
    @BindView(R.id.queue_waittime_lable_tv)
    TextView queueWaittimeLableTv;
    @BindView(R.id.queue_center_name)
    TextView queueCenterName;
    @BindView(R.id.map_logo_iv)
    ImageView mapLogoIv;
    @BindView(R.id.queue_center_distance_name)
    TextView queueCenterDistanceName;
    @BindView(R.id.queue_center_distance_fav)
    ImageView queueCenterDistanceFav;
    @BindView(R.id.queu_waittime_tv)
    TextView queueWaittimeTv;
    @BindView(R.id.queu_waittime_unit_tv)
    TextView queueWaittimeUnitTv;
    @BindView(R.id.done_btn_summary)
    TextView doneBtnSummary;
    @BindView(R.id.queu_service_summary_vp)
    ViewPager queueServiceSummaryVp;
    @BindView(R.id.wait_time_rl)
    RelativeLayout waitTimeRl;
    @BindView(R.id.self_checkin_text)
    TextView selfCheckinText;
    @BindView(R.id.self_checkin_view)
    CardView selfCheckinView;
    @BindView(R.id.waiting_card_cv)
    CardView waitingCardCv;
    /**
     * Center ids the current user has marked as favourite; refilled from saved data in
     * onWaitTimeReceived and edited by the favourite toggle.
     */
    private List<String> favoriteCenterIds = new ArrayList<String>();
    /**
     * Maps a user id to that user's favourite list; the same list instance is stored, then passed
     * whole to AppUtils.saveFavoriteCenters.
     */
    private HashMap<String, List<String>> favoritesByCenter = new HashMap<String, List<String>>();
    private QueueSummaryContract.Presenter presenter;
    /**
     * Built on first use and then reused by later requestWaitTime calls.
     */
    private GetWaitTimeForQueueRequest waitTimeRequest;

    public static QueueSummaryFragment newInstance() {
        Bundle args = new Bundle();
        QueueSummaryFragment fragment = new QueueSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queue_summary, container, false);
        ButterKnife.bind(this, view);
        // The presenter must exist before requestWaitTime, which calls it directly.
        presenter = new SummaryPresenter(this);
        requestWaitTime();
        setupServicePager();
        // With two center ids the card is hidden even if self check-in is enabled; with one id or
        // a null list, it shows only when self check-in is enabled.
        List<String> cIds = SessionManager.getInstance().getCenterIds();
        // The self check-in card is hidden on the first branch and shown on the second; only the
        // first one also fills in its text.
        if ((cIds != null && cIds.size() > 1) || !AppUtils.isSelfCheckinEnabled()) {
            selfCheckinView.setVisibility(View.GONE);
            selfCheckinText.setText(String.format(getString(R.string.enable_selfcheckin_summary_lable), LabelProvider.getCenterLabel()));
        } else {
            selfCheckinView.setVisibility(View.VISIBLE);
        }

        queueCenterDistanceName.setOnClickListener(this);
        queueCenterDistanceFav.setOnClickListener(this);
        doneBtnSummary.setOnClickListener(this);
        return view;
    }

    private void requestWaitTime() {
        if (waitTimeRequest == null) {
            // The request is built without a location.
            waitTimeRequest = AppointmentUtils.buildWaitTimeRequest((Location) null, true);
        }
        presenter.fetchWaitTime(waitTimeRequest);
    }

    private void setupServicePager() {
        List<QueueBookingInitializationModel> services = SessionManager.getInstance().getQueueBookings();
        // Each booking becomes one page; the child fragment manager is used because the pages are
        // fragments nested inside this one.
        QueueServicePagerAdapter adapter = new QueueServicePagerAdapter(getChildFragmentManager(), services);
        queueServiceSummaryVp.setAdapter(adapter);
        queueServiceSummaryVp.setClipToPadding(false);
        queueServiceSummaryVp.setClipToPadding(false);
        // setPadding and setPageMargin take pixel values; with clipToPadding off, the 40px side
        // padding lets the neighbouring cards show at the edges.
        queueServiceSummaryVp.setPadding(40, 0, 40, 0);
        queueServiceSummaryVp.setPageMargin(20);
    }

    /**
     * The presenter is assigned in onCreateView, so this callback stores nothing.
     */
    @Override
    public void attachPresenter(QueueSummaryContract.Presenter presenter) {

    }

    @Override
    public void onToggle(boolean status) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done_btn_summary:
                Intent intent = new Intent(getActivity(), QueueServiceConfirmationActivity.class);
                startActivity(intent);
                break;
            case R.id.queue_center_distance_fav:
                // The selected state is flipped first, and the new state decides whether the
                // selected center's id is added to or removed from the list.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    favoriteCenterIds.add(AppSession.getInstance().getSelectedCenter().getId());
                } else {
                    favoriteCenterIds.remove(AppSession.getInstance().getSelectedCenter().getId());
                }
                // Favourites are saved only while a user is signed in, keyed by that user's id.
                if (AppSession.getInstance().getCurrentUser() != null) {
                    favoritesByCenter.put(AppSession.getInstance().getCurrentUser().getId(), favoriteCenterIds);
                    AppUtils.saveFavoriteCenters(favoritesByCenter);
                }
                break;
            case R.id.queue_center_distance_name:
                AppUtils.openCenterDirections(getActivity());
                break;

        }
    }

    @Override
    public void onWaitTimeReceived(GetWaitTimeForQueueResponse response) {
        queueCenterName.setText(AppSession.getInstance().getSelectedCenter().getName());
        // Locale.ENGLISH fixes the decimal separator as a dot; a distance of 3.14159 shows as
        // "3.14".
        queueCenterDistanceName.setText(String.format(getString(R.string.center_distance), String.format(Locale.ENGLISH, "%.2f", SessionManager.getInstance().getCenterDistance()), LabelProvider.getDistanceUnit()));
        // This replaces all paint flags with just the underline flag.
        queueCenterDistanceName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // A response counts as success only if it has at least one app group; otherwise only its
        // error message, if present, is shown.
        if (response.getServiceWaitTime() != null && response.getServiceWaitTime().getAppGroupIds() != null &&
                response.getServiceWaitTime().getAppGroupIds().size() > 0) {
            // The queue number is stored first, because the suffix two lines down reads it back
            // from SessionManager.
            SessionManager.getInstance().setQueueNumber(response.getServiceWaitTime().getQueueNumber());
            queueWaittimeTv.setText(String.valueOf(response.getServiceWaitTime().getWaitTime()));
            queueWaitPosTv.setText(String.valueOf(response.getServiceWaitTime().getQueueNumber()));
            queueWaitPosUnitTv.setText(AppUtils.getPositionSuffix(SessionManager.getInstance().getQueueNumber()));

            Map.Entry<String, List<String>> entry = AppUtils.getSavedFavoriteCenters();
            if (entry != null) {
                String centerId = entry.getKey();
                List<String> iscenterIds = entry.getValue();
                // The in-memory list takes the saved ids before the user check below, so a later
                // toggle edits this list.
                favoriteCenterIds.clear();
                favoriteCenterIds.addAll(iscenterIds);
                // The toggle and the center's favourite flag follow the saved ids only when the
                // saved key matches the current user's id, ignoring case; otherwise the flag is
                // cleared.
                if (centerId != null && AppSession.getInstance().getCurrentUser() != null && centerId.equalsIgnoreCase(AppSession.getInstance().getCurrentUser().getId())) {
                    if (iscenterIds.contains(AppSession.getInstance().getSelectedCenter().getId())) {
                        queueCenterDistanceFav.setSelected(true);
                        AppSession.getInstance().getSelectedCenter().setFavorites(true);
                    } else {
                        queueCenterDistanceFav.setSelected(false);
                        AppSession.getInstance().getSelectedCenter().setFavorites(false);
                    }
                } else {
                    AppSession.getInstance().getSelectedCenter().setFavorites(false);
                }
            }

            // The group invoice id is the default; with exactly one app group that group's own
            // invoice id is used, and with two or more the group id stays.
            String invoiceId = response.getServiceWaitTime().getGroupInvoiceId();
            if (response.getServiceWaitTime().getAppGroupIds() != null &&
                    response.getServiceWaitTime().getAppGroupIds().size() == 1) {
                invoiceId = response.getServiceWaitTime().getAppGroupIds().get(0).getInvoiceId();
            }
            SessionManager.getInstance().setInvoiceId(invoiceId);

        } else {
            if (response.getError() != null) {
                showToast(response.getError().getMessage());
            }
        }
    }

    /**
     * The toast is shown only while the fragment is attached, so getActivity supplies a usable
     * context.
     */
    private void showToast(String message) {
        if (getActivity() != null && isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }

    }



}
