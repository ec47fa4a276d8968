/*
 * Connects QueueWalkthroughtActivity's five view fields (logo, pager, dot row, Skip, Next) to
 * views found by id in the content view. A view that is missing or of the wrong type makes
 * findRequiredViewAsType fail. unbind nulls every field and may be called only once.
 */
package com.cytevik.customer.screen.queue.walkthrough;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueWalkthroughtActivity_ViewBinding implements Unbinder {
  private QueueWalkthroughtActivity target;

  /**
   * target is kept so unbind can reach the same activity later and clear its fields.
   */
  public QueueWalkthroughtActivity_ViewBinding(QueueWalkthroughtActivity target, View source) {
    this.target = target;

    target.logoQueueWalkthroughIv = Utils.findRequiredViewAsType(source, R.id.logo_queue_walkthrough_iv, "field 'logoQueueWalkthroughIv'", ImageView.class);
    target.queueWalkthroughVp = Utils.findRequiredViewAsType(source, R.id.queue_walkthrough_vp, "field 'queueWalkthroughVp'", ViewPager.class);
    target.pagerDots = Utils.findRequiredViewAsType(source, R.id.pager_dots, "field 'pagerDots'", LinearLayout.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
  }

  @Override
  public void unbind() {
    QueueWalkthroughtActivity target = this.target;
    // Nulling target first means a repeated unbind throws instead of running a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoQueueWalkthroughIv = null;
    target.queueWalkthroughVp = null;
    target.pagerDots = null;
    target.tvSkip = null;
    target.tvNext = null;
  }
}
