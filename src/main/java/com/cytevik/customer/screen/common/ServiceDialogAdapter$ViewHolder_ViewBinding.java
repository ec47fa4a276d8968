/*
 * Binds the delete icon and name text of one ServiceDialogAdapter row, looking each id up in the
 * row view passed from the ViewHolder constructor, and nulls both on unbind. A missing or wrongly
 * typed view raises an IllegalStateException naming the field.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public class ServiceDialogAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ServiceDialogAdapter.ViewHolder target;

    public ServiceDialogAdapter$ViewHolder_ViewBinding(ServiceDialogAdapter.ViewHolder target, View view) {
        this.target = target;
        target.itemServiceDelIv = Utils.findRequiredViewAsType(view, R.id.item_service_del_iv, "field 'itemServiceDelIv'", ImageView.class);
        target.itemServiceNameTxt = Utils.findRequiredViewAsType(view, R.id.item_service_name_txt, "field 'itemServiceNameTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        ServiceDialogAdapter.ViewHolder target = this.target;
        // A repeated unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.itemServiceDelIv = null;
        target.itemServiceNameTxt = null;
    }
}
