/*
 * Fills the eleven view fields of a MembershipListAdapter row holder from the row layout and sets
 * them back to null on unbind. Each lookup uses findRequiredViewAsType, so a row layout that lacks
 * one of these ids, or holds another view type under it, throws with the field name in the
 * message. The constructor runs once per holder, when MembershipListAdapter.ViewHolder calls
 * ButterKnife.bind. Every field is therefore set before onBindViewHolder reads it.
 */
package com.cytevik.customer.screen.account.membership;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MembershipListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MembershipListAdapter.ViewHolder target;

  public MembershipListAdapter$ViewHolder_ViewBinding(MembershipListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.accountMembershipHeader = Utils.findRequiredViewAsType(source, R.id.account_membership_header, "field 'accountMembershipHeader'", TextView.class);
    target.expLable = Utils.findRequiredViewAsType(source, R.id.exp_lable, "field 'expLable'", TextView.class);
    target.expDateTv = Utils.findRequiredViewAsType(source, R.id.exp_date_tv, "field 'expDateTv'", TextView.class);
    target.statusLable = Utils.findRequiredViewAsType(source, R.id.status_lable, "field 'statusLable'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.tvAvailableCreditLable = Utils.findRequiredViewAsType(source, R.id.tv_available_credit_lable, "field 'tvAvailableCreditLable'", TextView.class);
    target.tvAvailableCredit = Utils.findRequiredViewAsType(source, R.id.tv_available_credit, "field 'tvAvailableCredit'", TextView.class);
    target.tvTotalCreditLable = Utils.findRequiredViewAsType(source, R.id.tv_total_credit_lable, "field 'tvTotalCreditLable'", TextView.class);
    target.tvTotalCredit = Utils.findRequiredViewAsType(source, R.id.tv_total_credit, "field 'tvTotalCredit'", TextView.class);
    target.tvViewMembershipDetails = Utils.findRequiredViewAsType(source, R.id.tv_view_membership_details, "field 'tvViewMembershipDetails'", TextView.class);
    // membershipFullLyt is the row container that MembershipListAdapter gives its click listener.
    target.membershipFullLyt = Utils.findRequiredViewAsType(source, R.id.membership_lyt_full, "field 'membershipFullLyt'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MembershipListAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountMembershipHeader = null;
    target.expLable = null;
    target.expDateTv = null;
    target.statusLable = null;
    target.statusTv = null;
    target.tvAvailableCreditLable = null;
    target.tvAvailableCredit = null;
    target.tvTotalCreditLable = null;
    target.tvTotalCredit = null;
    target.tvViewMembershipDetails = null;
    target.membershipFullLyt = null;
  }
}
