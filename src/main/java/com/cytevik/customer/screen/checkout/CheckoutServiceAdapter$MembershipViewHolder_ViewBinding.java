/*
 * Fills the four view fields of an applied-membership row holder from its root view, and clears
 * them again in unbind; binding and clearing must happen in that order, and only once each.
 */
package com.cytevik.customer.screen.checkout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CheckoutServiceAdapter$MembershipViewHolder_ViewBinding implements Unbinder {
    private CheckoutServiceAdapter.MembershipViewHolder target;

    public CheckoutServiceAdapter$MembershipViewHolder_ViewBinding(CheckoutServiceAdapter.MembershipViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in its message, so a layout mismatch shows up as soon as the holder is
        // created.
        target.tvAppliedMembershipName = Utils.findRequiredViewAsType(source, R.id.tv_applied_membership_name, "field 'tvAppliedMembershipName'", TextView.class);
        target.tvAppliedCreditMembership = Utils.findRequiredViewAsType(source, R.id.tv_applied_Credit_membership_name, "field 'tvAppliedCreditMembership'", TextView.class);
        target.appliedMembershipLayout = Utils.findRequiredViewAsType(source, R.id.appliedMembershipLayout, "field 'appliedMembershipLayout'", RelativeLayout.class);
        target.unapplyCreditMembership = Utils.findRequiredViewAsType(source, R.id.unapply_credit_membership, "field 'unapplyCreditMembership'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckoutServiceAdapter.MembershipViewHolder target = this.target;
        // Clearing twice is refused rather than ignored.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAppliedMembershipName = null;
        target.tvAppliedCreditMembership = null;
        target.appliedMembershipLayout = null;
        target.unapplyCreditMembership = null;
    }
}
