/*
 * Connects a checkout header row's holder to its views. The constructor looks up each required
 * view in the row's root view by id, checks its type and assigns it to the holder's field; unbind
 * later clears those fields.
 */
package com.cytevik.customer.screen.checkout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CheckoutServiceAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private CheckoutServiceAdapter.HeaderViewHolder target;

    public CheckoutServiceAdapter$HeaderViewHolder_ViewBinding(CheckoutServiceAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        target.itemCheckoutServiceName = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_name, "field 'itemCheckoutServiceName'", TextView.class);
        target.lytService = Utils.findRequiredViewAsType(source, R.id.lyt_service, "field 'lytService'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CheckoutServiceAdapter.HeaderViewHolder target = this.target;
        // A second unbind call fails here, because the first one already set the target to null.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemCheckoutServiceName = null;
        target.lytService = null;
    }
}
