/*
 * Binds a service row's layout, name and credit views to the holder's fields, and clears them on
 * unbind. Lookups happen once, in the constructor. unbind can be called only once, and after it
 * the holder's fields are null.
 */
package com.cytevik.customer.screen.account.packages;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class PackageServicesListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PackageServicesListAdapter.ViewHolder target;

    public PackageServicesListAdapter$ViewHolder_ViewBinding(PackageServicesListAdapter.ViewHolder target,
                                                             View source) {
        this.target = target;

        // Throws IllegalStateException quoting the field name if the id is absent from the row or
        // the view is of another type.
        target.serviceLyt = Utils.findRequiredViewAsType(source, R.id.package_service_lyt, "field 'serviceLyt'", LinearLayout.class);
        target.serviceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'serviceName'", TextView.class);
        target.serviceCredits = Utils.findRequiredViewAsType(source, R.id.tv_service_credit, "field 'serviceCredits'", TextView.class);
    }

    @Override
    public void unbind() {
        PackageServicesListAdapter.ViewHolder target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.serviceLyt = null;
        target.serviceName = null;
        target.serviceCredits = null;
    }
}
