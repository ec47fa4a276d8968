/*
 * Binds the one review-item image from a row view into a ViewHolder's ivReviewitems field, and
 * unbind nulls it again; a second unbind throws IllegalStateException because target is already
 * cleared.
 */
package com.cytevik.customer.screen.feedback.thanks;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ThankyouReviewItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThankyouReviewItemAdapter.ViewHolder target;

  public ThankyouReviewItemAdapter$ViewHolder_ViewBinding(ThankyouReviewItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks iv_reviewitems or that view is not an ImageView.
    target.ivReviewitems = Utils.findRequiredViewAsType(source, R.id.iv_reviewitems, "field 'ivReviewitems'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThankyouReviewItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReviewitems = null;
  }
}
