/*
 * Connects QueueWalkthroughFragment's three view fields to views found by id in the inflated
 * layout. A view that is missing or of the wrong type makes findRequiredViewAsType fail. unbind
 * nulls the fields again and works only once per binding.
 */
package com.cytevik.customer.screen.queue.walkthrough;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueWalkthroughFragment_ViewBinding implements Unbinder {
  private QueueWalkthroughFragment target;

  public QueueWalkthroughFragment_ViewBinding(QueueWalkthroughFragment target, View source) {
    this.target = target;

    target.ivWalkthrough = Utils.findRequiredViewAsType(source, R.id.iv_walkthrough, "field 'ivWalkthrough'", ImageView.class);
    target.tvTextBottom = Utils.findRequiredViewAsType(source, R.id.tv_text_bottom, "field 'tvTextBottom'", TextView.class);
    target.tvTextBottomDesc = Utils.findRequiredViewAsType(source, R.id.tv_text_bottom_desc, "field 'tvTextBottomDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    QueueWalkthroughFragment target = this.target;
    // Clearing target before the fields are nulled makes a second unbind call throw instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWalkthrough = null;
    target.tvTextBottom = null;
    target.tvTextBottomDesc = null;
  }
}
