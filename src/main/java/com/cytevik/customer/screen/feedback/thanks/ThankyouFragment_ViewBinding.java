/*
 * Binds five views declared in the fragment layout from the inflated source view into the
 * fragment's fields, and clears them on unbind; referralImage is not among them.
 */
package com.cytevik.customer.screen.feedback.thanks;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ThankyouFragment_ViewBinding implements Unbinder {
  private ThankyouFragment target;

  public ThankyouFragment_ViewBinding(ThankyouFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so the
    // fragment layout must contain all five ids.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.tvSubheader = Utils.findRequiredViewAsType(source, R.id.tv_subheader, "field 'tvSubheader'", TextView.class);
    target.ivReviewmain = Utils.findRequiredViewAsType(source, R.id.iv_reviewmain, "field 'ivReviewmain'", ImageView.class);
    target.rvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'rvReview'", RecyclerView.class);
    target.fullThankyou = Utils.findRequiredViewAsType(source, R.id.full_thankyou, "field 'fullThankyou'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ThankyouFragment target = this.target;
    // Clearing this.target before nulling the fields makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvSubheader = null;
    target.ivReviewmain = null;
    target.rvReview = null;
    target.fullThankyou = null;
  }
}
