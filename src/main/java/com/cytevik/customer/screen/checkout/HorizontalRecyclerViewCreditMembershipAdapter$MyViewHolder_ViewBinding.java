/*
 * Binds the five views of one credit-membership card onto a view holder's fields, and clears them
 * again. The constructor looks up each view by id inside the given source view, and ButterKnife
 * throws if a view is missing or has another type. unbind nulls every field and drops the holder,
 * so it can succeed only once per binding instance.
 */
package com.cytevik.customer.screen.checkout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class HorizontalRecyclerViewCreditMembershipAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled in. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private HorizontalRecyclerViewCreditMembershipAdapter.MyViewHolder target;

  public HorizontalRecyclerViewCreditMembershipAdapter$MyViewHolder_ViewBinding(HorizontalRecyclerViewCreditMembershipAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvCreditMembershipName = Utils.findRequiredViewAsType(source, R.id.tv_credit_membership_name, "field 'tvCreditMembershipName'", TextView.class);
    target.tvAvailableAmount = Utils.findRequiredViewAsType(source, R.id.tv_available_amount, "field 'tvAvailableAmount'", TextView.class);
    target.tvMembershipExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_membership_expire_date, "field 'tvMembershipExpireDate'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    HorizontalRecyclerViewCreditMembershipAdapter.MyViewHolder target = this.target;
    // A repeated unbind stops here with an exception instead of nulling fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the holder is no longer held even
    // though the clearing happens afterwards.
    this.target = null;

    target.tvCreditMembershipName = null;
    target.tvAvailableAmount = null;
    target.tvMembershipExpireDate = null;
    target.tvTotalAmount = null;
    target.ivSelected = null;
  }
}
