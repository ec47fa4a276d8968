/*
 * ButterKnife binding for PaymentAddressActivity. The constructor looks up the toolbar, container
 * and title views in the source view and stores them in the activity's fields, and unbind clears
 * them.
 */
package com.cytevik.customer.screen.payment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class PaymentAddressActivity_ViewBinding implements Unbinder {
    private PaymentAddressActivity target;

    public PaymentAddressActivity_ViewBinding(PaymentAddressActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PaymentAddressActivity target = this.target;
        // A binding can be cleared only once; calling unbind again throws IllegalStateException
        // because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.container = null;
        target.toolbarTitle = null;
    }
}
