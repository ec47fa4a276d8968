/*
 * Binds the activity's annotated view fields. The constructor looks up each required view by id in
 * source and assigns it to the activity. unbind sets those fields back to null.
 */
package com.cytevik.customer.screen.feedback;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class FeedbackActivity_ViewBinding implements Unbinder {

  private FeedbackActivity target;

  /**
   * findRequiredViewAsType fails when a view is missing or has the wrong type, and the field name
   * is part of the error message.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
        Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'",
        FrameLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'",
        TextView.class);
    target.toolbarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_ll, "field 'toolbarLl'",
        RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'",
        ProgressBar.class);
    target.feedbackRlFull = Utils.findRequiredViewAsType(source, R.id.feedback_rl_full, "field 'feedbackRlFull'",
        RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // Clearing target makes a second unbind call throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.container = null;
    target.toolbarTitle = null;
    target.toolbarLl = null;
    target.progressbar = null;
    target.feedbackRlFull = null;
  }
}
