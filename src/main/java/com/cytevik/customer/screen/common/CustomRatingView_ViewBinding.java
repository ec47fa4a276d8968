/*
 * Binds the rating view's label and rating bar by id, throwing if either is absent. unbind nulls
 * both fields and the target, and it may run only once per binding.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CustomRatingView_ViewBinding implements Unbinder {
  private CustomRatingView target;

  public CustomRatingView_ViewBinding(CustomRatingView target, View source) {
    this.target = target;

    target.feedbackTitleStarRating = Utils.findRequiredViewAsType(source, R.id.feedback_title_star_rating, "field 'feedbackTitleStarRating'", TextView.class);
    target.feedbackStar = Utils.findRequiredViewAsType(source, R.id.feedback_star, "field 'feedbackStar'", AppCompatRatingBar.class);
  }

  @Override
  public void unbind() {
    CustomRatingView target = this.target;
    // A second unbind throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackTitleStarRating = null;
    target.feedbackStar = null;
  }
}
