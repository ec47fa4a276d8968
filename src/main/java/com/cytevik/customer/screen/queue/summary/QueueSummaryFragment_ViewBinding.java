/*
 * Binds eighteen views of the queue summary layout into fields of a QueueSummaryFragment, then
 * releases them. The constructor finds each view by id under the given source view and casts it to
 * its field's type. unbind drops the target reference and sets every field back to null. A binding
 * can therefore be cleared only once.
 */
package com.cytevik.customer.screen.queue.summary;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by the first unbind; null here is how a second unbind
   * call is detected.
   */
  private QueueSummaryFragment target;

  /**
   * Every lookup is required: findRequiredViewAsType fails with an exception naming the quoted
   * field when the id is absent under source or the view has another type. A layout change that
   * drops or retypes one of these ids breaks binding of the whole fragment. The lookups do not
   * depend on each other, so their order does not matter.
   */
  public QueueSummaryFragment_ViewBinding(QueueSummaryFragment target, View source) {
    this.target = target;

    target.queueServiceSummaryVp = Utils.findRequiredViewAsType(source, R.id.queue_service_summary_vp, "field 'queueServiceSummaryVp'", ViewPager.class);
    target.queueHourIv = Utils.findRequiredViewAsType(source, R.id.queue_hour_iv, "field 'queueHourIv'", ImageView.class);
    target.queueWaittimeTv = Utils.findRequiredViewAsType(source, R.id.queue_waittime_tv, "field 'queueWaittimeTv'", TextView.class);
    target.queueWaittimeUnitTv = Utils.findRequiredViewAsType(source, R.id.queue_waittime_unit_tv, "field 'queueWaittimeUnitTv'", TextView.class);
    target.queueWaittimeLableTv = Utils.findRequiredViewAsType(source, R.id.queue_waittime_lable_tv, "field 'queueWaittimeLableTv'", TextView.class);
    target.queueWaitIv = Utils.findRequiredViewAsType(source, R.id.queue_wait_iv, "field 'queueWaitIv'", ImageView.class);
    target.queueWaitPosTv = Utils.findRequiredViewAsType(source, R.id.queue_wait_pos_tv, "field 'queueWaitPosTv'", TextView.class);
    target.queueWaitPosUnitTv = Utils.findRequiredViewAsType(source, R.id.queue_wait_pos_unit_tv, "field 'queueWaitPosUnitTv'", TextView.class);
    target.queueWaitPosLableTv = Utils.findRequiredViewAsType(source, R.id.queue_wait_pos_lable_tv, "field 'queueWaitPosLableTv'", TextView.class);
    target.waitTimeRl = Utils.findRequiredViewAsType(source, R.id.wait_time_rl, "field 'waitTimeRl'", RelativeLayout.class);
    target.mapLogoIv = Utils.findRequiredViewAsType(source, R.id.map_logo_iv, "field 'mapLogoIv'", ImageView.class);
    target.queueCenterName = Utils.findRequiredViewAsType(source, R.id.queue_center_name, "field 'queueCenterName'", TextView.class);
    target.queueCenterDistanceName = Utils.findRequiredViewAsType(source, R.id.queue_center_distance_name, "field 'queueCenterDistanceName'", TextView.class);
    target.queueCenterDistanceFav = Utils.findRequiredViewAsType(source, R.id.queue_center_distance_fav, "field 'queueCenterDistanceFav'", ImageView.class);
    target.waitingCardCv = Utils.findRequiredViewAsType(source, R.id.waiting_card_cv, "field 'waitingCardCv'", CardView.class);
    target.selfCheckinText = Utils.findRequiredViewAsType(source, R.id.selfCheckinText, "field 'selfCheckinText'", TextView.class);
    target.selfCheckinView = Utils.findRequiredViewAsType(source, R.id.selfCheckinView, "field 'selfCheckinView'", CardView.class);
    target.doneBtnSummary = Utils.findRequiredViewAsType(source, R.id.done_btn_summary, "field 'doneBtnSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the fields can still be
    // nulled through it. Any later call then finds null and throws rather than clearing twice.
    QueueSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a hierarchy that is going away.
    // Fragment code that runs after unbind reads null from any of these fields.
    target.queueServiceSummaryVp = null;
    target.queueHourIv = null;
    target.queueWaittimeTv = null;
    target.queueWaittimeUnitTv = null;
    target.queueWaittimeLableTv = null;
    target.queueWaitIv = null;
    target.queueWaitPosTv = null;
    target.queueWaitPosUnitTv = null;
    target.queueWaitPosLableTv = null;
    target.waitTimeRl = null;
    target.mapLogoIv = null;
    target.queueCenterName = null;
    target.queueCenterDistanceName = null;
    target.queueCenterDistanceFav = null;
    target.waitingCardCv = null;
    target.selfCheckinText = null;
    target.selfCheckinView = null;
    target.doneBtnSummary = null;
  }
}
