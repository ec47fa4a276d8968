/*
 * Wires PackageFragment's three view fields to views in its inflated layout, and clears them on
 * unbind. The constructor looks up each view by id and casts it; unbind works only once.
 */
package com.cytevik.customer.screen.account.packages;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class PackageFragment_ViewBinding implements Unbinder {
    private PackageFragment target;

    public PackageFragment_ViewBinding(PackageFragment target,
                                       View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is missing or
        // the view has another type.
        target.packagesRl = Utils.findRequiredViewAsType(source, R.id.packages_list_rl, "field 'packagesRl'", LinearLayout.class);
        target.packagesRV = Utils.findRequiredViewAsType(source, R.id.packages_recyclerview, "field 'packagesRV'", RecyclerView.class);
        target.nodataText = Utils.findRequiredViewAsType(source, R.id.nodataText, "field 'nodataText'", TextView.class);
    }

    @Override
    public void unbind() {
        PackageFragment target = this.target;
        // target is cleared before the fields, so a second unbind hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.packagesRl = null;
        target.packagesRV = null;
        target.nodataText = null;
    }
}
