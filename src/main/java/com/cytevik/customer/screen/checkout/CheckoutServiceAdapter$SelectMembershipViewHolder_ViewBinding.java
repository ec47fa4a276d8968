/*
 * Wires the credit-membership selection row's holder to its label, its Apply text and its
 * horizontal membership list, each looked up by id in the row's root view. unbind releases those
 * references so the holder no longer points at the views.
 */
package com.cytevik.customer.screen.checkout;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CheckoutServiceAdapter$SelectMembershipViewHolder_ViewBinding implements Unbinder {
    private CheckoutServiceAdapter.SelectMembershipViewHolder target;

    public CheckoutServiceAdapter$SelectMembershipViewHolder_ViewBinding(CheckoutServiceAdapter.SelectMembershipViewHolder target, View source) {
        this.target = target;

        target.tvSelectCreditMembership = Utils.findRequiredViewAsType(source, R.id.tv_select_credit_membership, "field 'tvSelectCreditMembership'", TextView.class);
        target.tvApplyCreditMembership = Utils.findRequiredViewAsType(source, R.id.apply_credit_membership, "field 'tvApplyCreditMembership'", TextView.class);
        // The list is bound as a RecyclerView, so the layout's view with this id must be one.
        target.rvCreditMemberships = Utils.findRequiredViewAsType(source, R.id.rv_credit_memberships, "field 'rvCreditMemberships'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CheckoutServiceAdapter.SelectMembershipViewHolder target = this.target;
        // The target is nulled before the fields are cleared, so any later unbind call throws.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSelectCreditMembership = null;
        target.tvApplyCreditMembership = null;
        target.rvCreditMemberships = null;
    }
}
