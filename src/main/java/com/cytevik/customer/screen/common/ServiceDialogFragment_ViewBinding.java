/*
 * Binds five views of ServiceDialogFragment, the close icon, service list, add text, title and
 * header layout, by looking up each id in the fragment's root view, and nulls them all on unbind.
 * Each lookup raises an IllegalStateException naming the field if the view is missing or of
 * another type.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public class ServiceDialogFragment_ViewBinding implements Unbinder {
    private ServiceDialogFragment target;

    public ServiceDialogFragment_ViewBinding(ServiceDialogFragment target, View view) {
        this.target = target;
        target.serviceClose = Utils.findRequiredViewAsType(view, R.id.service_close, "field 'serviceClose'", ImageView.class);
        target.seviceRv = Utils.findRequiredViewAsType(view, R.id.sevice_rv, "field 'seviceRv'", RecyclerView.class);
        target.serviceAdd = Utils.findRequiredViewAsType(view, R.id.service_add, "field 'serviceAdd'", TextView.class);
        // The field diallogTitle is matched to R.id.dialog_title; the field name and id differ, so
        // renaming either must keep this pairing.
        target.diallogTitle = Utils.findRequiredViewAsType(view, R.id.dialog_title, "field 'diallogTitle'", TextView.class);
        target.headerLyt = Utils.findRequiredViewAsType(view, R.id.header_lyt, "field 'headerLyt'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ServiceDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.serviceClose = null;
        target.seviceRv = null;
        target.serviceAdd = null;
        target.diallogTitle = null;
        target.headerLyt = null;
    }
}
