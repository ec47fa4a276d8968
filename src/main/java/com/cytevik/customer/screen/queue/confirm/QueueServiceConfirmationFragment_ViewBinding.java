/*
 * Links the fragment's annotated fields to views in its inflated layout by ID, and routes clicks
 * on the favourite button to the fragment's onClick. The constructor must receive the inflated
 * root; a required view that is missing or of the wrong type makes the lookup throw, and the
 * message names the field. unbind reverses the work by clearing every field and removing the click
 * listener.
 */
package com.cytevik.customer.screen.queue.confirm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueServiceConfirmationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind be detected.
   */
  private QueueServiceConfirmationFragment target;

  /**
   * Kept only so unbind can detach the click listener it set.
   */
  private View favViewSource;

  public QueueServiceConfirmationFragment_ViewBinding(final QueueServiceConfirmationFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required: an absent ID or a view of another type throws, naming the field in
    // the error.
    target.ivCenterIcon = Utils.findRequiredViewAsType(source, R.id.single_center_icon, "field 'ivCenterIcon'", ImageView.class);
    target.tvCenterName = Utils.findRequiredViewAsType(source, R.id.single_center_name, "field 'tvCenterName'", TextView.class);
    target.tvCenterAddress = Utils.findRequiredViewAsType(source, R.id.single_center_address, "field 'tvCenterAddress'", TextView.class);
    target.tvCenterDistance = Utils.findRequiredViewAsType(source, R.id.single_center_distance, "field 'tvCenterDistance'", TextView.class);
    // Found as a plain View first, so the same reference serves the cast, the stored listener
    // source and the listener itself.
    view = Utils.findRequiredView(source, R.id.queue_center_fav, "field 'ibFav' and method 'onClick'");
    target.ibFav = Utils.castView(view, R.id.queue_center_fav, "field 'ibFav'", ImageButton.class);
    favViewSource = view;
    // The debouncing listener drops rapid repeat clicks before they reach the fragment, so one tap
    // toggles the favourite once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.queueConfirmWaittimeTv = Utils.findRequiredViewAsType(source, R.id.queue_confirm_waittime_tv, "field 'queueConfirmWaittimeTv'", TextView.class);
    target.queueConfirmWaitPosTv = Utils.findRequiredViewAsType(source, R.id.queue_confirm_wait_pos_tv, "field 'queueConfirmWaitPosTv'", TextView.class);
    target.llQueueCenterFav = Utils.findRequiredViewAsType(source, R.id.ll_queue_center_fav, "field 'llQueueCenterFav'", LinearLayout.class);
    target.rlSingleCenterName = Utils.findRequiredViewAsType(source, R.id.rl_single_center_name, "field 'rlSingleCenterName'", RelativeLayout.class);
    target.singleCenterRlLyt = Utils.findRequiredViewAsType(source, R.id.single_center_rl_lyt, "field 'singleCenterRlLyt'", RelativeLayout.class);
    target.tvPersonNo = Utils.findRequiredViewAsType(source, R.id.tv_person_no, "field 'tvPersonNo'", TextView.class);
    target.tvPersonNoCount = Utils.findRequiredViewAsType(source, R.id.tv_person_no_count, "field 'tvPersonNoCount'", TextView.class);
    target.tvSelectedServices = Utils.findRequiredViewAsType(source, R.id.tv_selected_services, "field 'tvSelectedServices'", TextView.class);
    target.tvSelectedServicesCount = Utils.findRequiredViewAsType(source, R.id.tv_selected_services_count, "field 'tvSelectedServicesCount'", TextView.class);
    target.queueConfirmGuestLl = Utils.findRequiredViewAsType(source, R.id.queue_confirm_guest_ll, "field 'queueConfirmGuestLl'", LinearLayout.class);
    target.queueConfirmWaitPosUnitTv = Utils.findRequiredViewAsType(source, R.id.queue_confirm_wait_pos_unit_tv, "field 'queueConfirmWaitPosUnitTv'", TextView.class);
    target.queueConfirmWaitPosLable = Utils.findRequiredViewAsType(source, R.id.queue_confirm_wait_pos_lable, "field 'queueConfirmWaitPosLable'", TextView.class);
    target.confirmRefresh = Utils.findRequiredViewAsType(source, R.id.confirm_refresh, "field 'confirmRefresh'", SwipeRefreshLayout.class);
    target.queueConfirmUpdateTv = Utils.findRequiredViewAsType(source, R.id.queue_confirm_update_tv, "field 'queueConfirmUpdateTv'", TextView.class);
  }

  /**
   * Calling it twice throws. After it runs, every bound field on the fragment is null, so the
   * fragment must not touch these views after unbinding.
   */
  @Override
  public void unbind() {
    QueueServiceConfirmationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCenterIcon = null;
    target.tvCenterName = null;
    target.tvCenterAddress = null;
    target.tvCenterDistance = null;
    target.ibFav = null;
    target.queueConfirmWaittimeTv = null;
    target.queueConfirmWaitPosTv = null;
    target.llQueueCenterFav = null;
    target.rlSingleCenterName = null;
    target.singleCenterRlLyt = null;
    target.tvPersonNo = null;
    target.tvPersonNoCount = null;
    target.tvSelectedServices = null;
    target.tvSelectedServicesCount = null;
    target.queueConfirmGuestLl = null;
    target.queueConfirmWaitPosUnitTv = null;
    target.queueConfirmWaitPosLable = null;
    target.confirmRefresh = null;
    target.queueConfirmUpdateTv = null;

    // Detaches the listener so the view no longer calls the fragment.
    favViewSource.setOnClickListener(null);
    favViewSource = null;
  }
}
