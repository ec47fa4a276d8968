/*
 * Binds the comment view's title text, edit box and container layout from the source view by id,
 * throwing if one is absent or has another type. unbind nulls the three fields and the stored
 * target, so only its first call succeeds.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CustomCommentView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind so that a second call can be detected.
   */
  private CustomCommentView target;

  public CustomCommentView_ViewBinding(CustomCommentView target, View source) {
    this.target = target;

    target.feedbackCommentTitle = Utils.findRequiredViewAsType(source, R.id.feedback_comment_title, "field 'feedbackCommentTitle'", TextView.class);
    target.feebackComments = Utils.findRequiredViewAsType(source, R.id.feeback_comments, "field 'feebackComments'", EditText.class);
    target.feedbackLayoutRl = Utils.findRequiredViewAsType(source, R.id.feedback_layout_rl, "field 'feedbackLayoutRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CustomCommentView target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackCommentTitle = null;
    target.feebackComments = null;
    target.feedbackLayoutRl = null;
  }
}
