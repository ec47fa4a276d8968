/*
 * Looks up the four views FeedbackFragment needs from its inflated layout by id and stores them in
 * its fields. Each lookup fails if the id is missing or the view has the wrong type. unbind clears
 * the fields and releases the fragment.
 */
package com.cytevik.customer.screen.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    target.feedbackviewLl = Utils.findRequiredViewAsType(source, R.id.feedbackview_ll, "field 'feedbackviewLl'", LinearLayout.class);
    target.feedbackSubmit = Utils.findRequiredViewAsType(source, R.id.feedback_submit, "field 'feedbackSubmit'", Button.class);
    target.feedbackSkip = Utils.findRequiredViewAsType(source, R.id.feedback_skip, "field 'feedbackSkip'", Button.class);
    target.feedbackLlLyt = Utils.findRequiredViewAsType(source, R.id.feedback_ll_lyt, "field 'feedbackLlLyt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // Because the first unbind sets target to null, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackviewLl = null;
    target.feedbackSubmit = null;
    target.feedbackSkip = null;
    target.feedbackLlLyt = null;
  }
}
