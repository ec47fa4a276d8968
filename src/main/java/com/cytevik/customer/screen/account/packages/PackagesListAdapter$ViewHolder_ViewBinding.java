/*
 * Connects the seven views of a package row to PackagesListAdapter.ViewHolder's fields, and
 * releases them on unbind. The constructor finds each view in the row by id and casts it to the
 * field's type. unbind clears the stored target first and then nulls every field, so a holder can
 * be unbound only once.
 */
package com.cytevik.customer.screen.account.packages;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class PackagesListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PackagesListAdapter.ViewHolder target;

    public PackagesListAdapter$ViewHolder_ViewBinding(PackagesListAdapter.ViewHolder target,
                                                      View source) {
        this.target = target;

        // A missing id or a view of another type stops construction with an IllegalStateException
        // quoting the field, so the row layout and these fields must change together.
        target.packageFullLyt = Utils.findRequiredViewAsType(source, R.id.package_full_lyt, "field 'packageFullLyt'", RelativeLayout.class);
        target.packageName = Utils.findRequiredViewAsType(source, R.id.account_package_name, "field 'packageName'", TextView.class);
        target.validityTV = Utils.findRequiredViewAsType(source, R.id.Validity_text_view, "field 'validityTV'", TextView.class);
        target.validityValue = Utils.findRequiredViewAsType(source, R.id.validity, "field 'validityValue'", TextView.class);
        target.viewDetails = Utils.findRequiredViewAsType(source, R.id.tv_view_package_details, "field 'viewDetails'", TextView.class);
        target.viewDetailsArrow = Utils.findRequiredViewAsType(source, R.id.iv_view_details_arrow, "field 'viewDetailsArrow'", ImageView.class);
        target.detailsLyt = Utils.findRequiredViewAsType(source, R.id.details_lyt, "field 'detailsLyt'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PackagesListAdapter.ViewHolder target = this.target;
        // Reached on a second unbind, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.packageFullLyt = null;
        target.packageName = null;
        target.validityTV = null;
        target.validityValue = null;
        target.viewDetails = null;
        target.viewDetailsArrow = null;
        target.detailsLyt = null;
    }
}
