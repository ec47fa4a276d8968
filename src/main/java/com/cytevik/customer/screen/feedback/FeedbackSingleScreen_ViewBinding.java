/*
 * Looks up the three views FeedbackSingleScreen needs by id and stores them in its fields, failing
 * if a view is missing or of the wrong type. unbind nulls the fields and may run only once.
 */
package com.cytevik.customer.screen.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class FeedbackSingleScreen_ViewBinding implements Unbinder {
  private FeedbackSingleScreen target;

  public FeedbackSingleScreen_ViewBinding(FeedbackSingleScreen target, View source) {
    this.target = target;

    target.layoutFeedbackLl = Utils.findRequiredViewAsType(source, R.id.layout_feedback_ll, "field 'layoutFeedbackLl'", LinearLayout.class);
    target.feedbackSubmit = Utils.findRequiredViewAsType(source, R.id.feedback_submit, "field 'feedbackSubmit'", Button.class);
    target.feedbackRlFull = Utils.findRequiredViewAsType(source, R.id.feedback_rl_full, "field 'feedbackRlFull'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackSingleScreen target = this.target;
    // The first unbind sets target to null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutFeedbackLl = null;
    target.feedbackSubmit = null;
    target.feedbackRlFull = null;
  }
}
