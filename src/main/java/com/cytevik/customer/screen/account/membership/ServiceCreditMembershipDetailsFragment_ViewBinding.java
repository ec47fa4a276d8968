/*
 * Links the fragment's view fields to the views of an inflated layout, and clears them again. The
 * constructor looks up each id in source and assigns the matching field. findRequiredViewAsType
 * fails if a view is missing or has another type. unbind sets every field it filled back to null,
 * so the fragment keeps no references to the views. It works once: the constructor binds, and
 * unbind may then be called a single time.
 */
package com.cytevik.customer.screen.account.membership;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ServiceCreditMembershipDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled; unbind sets it to null, and that null marks the bindings as
     * cleared.
     */
    private ServiceCreditMembershipDetailsFragment target;

    /**
     * The quoted field name in each lookup appears in the error thrown when that view is missing,
     * so it should match the field it fills.
     */
    public ServiceCreditMembershipDetailsFragment_ViewBinding(ServiceCreditMembershipDetailsFragment target, View source) {
        this.target = target;
        target.tvMembershipName = Utils.findRequiredViewAsType(source, R.id.tv_membership_name, "field 'tvMembershipName'", TextView.class);
        target.tvMembershipDiscount = Utils.findRequiredViewAsType(source, R.id.tv_membership_discount, "field 'tvMembershipDiscount'", TextView.class);
        target.tvAvailableBenefitsLabel = Utils.findRequiredViewAsType(source, R.id.tv_membership_available_benefits_label, "field 'tvAvailableBenefitsLabel'", TextView.class);
        target.tvAvailableBenefits = Utils.findRequiredViewAsType(source, R.id.tv_membership_available_benefits_number, "field 'tvAvailableBenefits'", TextView.class);
        target.tvTotalBenefitsLabel = Utils.findRequiredViewAsType(source, R.id.tv_membership_total_credits_label, "field 'tvTotalBenefitsLabel'", TextView.class);
        target.tvTotalBenefits = Utils.findRequiredViewAsType(source, R.id.tv_membership_total_credits_number, "field 'tvTotalBenefits'", TextView.class);
        target.llAvailableBenefits = Utils.findRequiredViewAsType(source, R.id.ll_available_benefits, "field 'llAvailableBenefits'", LinearLayout.class);
        target.llTotalCredits = Utils.findRequiredViewAsType(source, R.id.ll_total_credits, "field 'llTotalCredits'", LinearLayout.class);
        target.llAvailableCredits = Utils.findRequiredViewAsType(source, R.id.ll_available_credits, "field 'llAvailableCredits'", LinearLayout.class);
        target.tvAvailableCreditsLabel = Utils.findRequiredViewAsType(source, R.id.tv_membership_available_credits_label, "field 'tvAvailableCreditsLabel'", TextView.class);
        target.tvAvailableCredits = Utils.findRequiredViewAsType(source, R.id.tv_membership_available_credits_number, "field 'tvAvailableCredits'", TextView.class);
        target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_service_category, "field 'rvCategory'", RecyclerView.class);
        target.tvServiceHeader = Utils.findRequiredViewAsType(source, R.id.tv_service_header, "field 'tvServiceHeader'", TextView.class);
        target.llCreditHeader = Utils.findRequiredViewAsType(source, R.id.ll_credit_header, "field 'llCreditHeader'", LinearLayout.class);
        target.redemptionCenterName = Utils.findRequiredViewAsType(source, R.id.redemption_center_name, "field 'redemptionCenterName'", TextView.class);
        // The id redemption_lable is used exactly as it is spelled in the layout resources.
        target.redemptionLabel = Utils.findRequiredViewAsType(source, R.id.redemption_lable, "field 'redemptionLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        ServiceCreditMembershipDetailsFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so even a failure part-way
        // leaves this binding counted as cleared.
        this.target = null;

        // Setting the fields to null lets the views be garbage collected while the fragment object
        // itself is still alive.
        target.tvMembershipName = null;
        target.tvMembershipDiscount = null;
        target.tvAvailableBenefitsLabel = null;
        target.tvAvailableBenefits = null;
        target.tvTotalBenefitsLabel = null;
        target.tvTotalBenefits = null;
        target.llAvailableBenefits = null;
        target.llTotalCredits = null;
        target.llAvailableCredits = null;
        target.tvAvailableCreditsLabel = null;
        target.tvAvailableCredits = null;
        target.rvCategory = null;
        target.tvServiceHeader = null;
        target.llCreditHeader = null;
        target.redemptionCenterName = null;
        target.redemptionLabel = null;
    }
}
