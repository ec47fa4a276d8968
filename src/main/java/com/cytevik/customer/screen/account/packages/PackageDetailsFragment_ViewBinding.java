/*
 * Fills the package details fragment's view fields from an inflated layout and clears them again.
 * The constructor finds each id in source, and a missing view or one of the wrong type makes
 * findRequiredViewAsType fail. unbind sets the same fields back to null, and only once.
 */
package com.cytevik.customer.screen.account.packages;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class PackageDetailsFragment_ViewBinding implements Unbinder {

    /**
     * The fragment being filled; set to null by unbind to mark the bindings as cleared.
     */
    private PackageDetailsFragment target;

    public PackageDetailsFragment_ViewBinding(PackageDetailsFragment target, View source) {
        this.target = target;

        // Each quoted field name is used in the error raised when its view is missing from the
        // layout.
        target.packageName = Utils.findRequiredViewAsType(source, R.id.tv_package_name, "field 'packageName'", TextView.class);
        target.packagePriceLyt = Utils.findRequiredViewAsType(source, R.id.package_price_lyt, "field 'packagePriceLyt'", LinearLayout.class);
        target.packagePrice = Utils.findRequiredViewAsType(source, R.id.tv_package_price, "field 'packagePrice'", TextView.class);
        target.saleLyt = Utils.findRequiredViewAsType(source, R.id.package_sale_lyt, "field 'saleLyt'", LinearLayout.class);
        target.saleValidity = Utils.findRequiredViewAsType(source, R.id.tv_sale_validity, "field 'saleValidity'", TextView.class);
        target.validityLyt = Utils.findRequiredViewAsType(source, R.id.package_validity_lyt, "field 'validityLyt'", LinearLayout.class);
        target.packageValidityHeading = Utils.findRequiredViewAsType(source, R.id.tv_validity_label, "field 'packageValidityHeading'", TextView.class);
        target.txtPackageBenefitsLabel =Utils.findRequiredViewAsType(source, R.id.txt_package_benefits_label,"field 'txtPackageBenefitsLabel'",TextView.class);
        target.packageValidity = Utils.findRequiredViewAsType(source, R.id.tv_package_validity, "field 'packageValidity'", TextView.class);
        target.benefitsLyt = Utils.findRequiredViewAsType(source, R.id.package_benefits_lyt, "field 'benefitsLyt'", LinearLayout.class);
        target.packageBenefitsRV = Utils.findRequiredViewAsType(source, R.id.rv_package_benefits, "field 'packageBenefitsRV'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PackageDetailsFragment target = this.target;
        // Calling unbind a second time throws instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields are cleared, so the binding counts as cleared
        // even if a later step fails.
        this.target = null;

        // Clearing the fields releases the views while the fragment object may still be kept.
        target.packageName = null;
        target.packagePriceLyt = null;
        target.packagePrice = null;
        target.saleLyt = null;
        target.saleValidity = null;
        target.validityLyt = null;
        target.packageValidityHeading = null;
        target.txtPackageBenefitsLabel =null;
        target.packageValidity = null;
        target.benefitsLyt = null;
        target.packageBenefitsRV = null;
    }
}
