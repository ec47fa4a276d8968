/*
 * Finds the six views of CheckoutActivity's layout under a given root view and stores them in the
 * activity's fields; unbind sets those fields back to null.
 */
package com.cytevik.customer.screen.checkout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CheckoutActivity_ViewBinding implements Unbinder {
    private CheckoutActivity target;

    /**
     * Each lookup throws if the id is missing or the view has another type, and the quoted text
     * names the field in that error, so layout ids and field types must stay in step.
     */
    public CheckoutActivity_ViewBinding(CheckoutActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
        target.toolbarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_ll, "field 'toolbarLl'", RelativeLayout.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        CheckoutActivity target = this.target;
        // Unbinding works once: target is cleared first, so a second call throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.container = null;
        target.toolbarTitle = null;
        target.toolbarSubtitle = null;
        target.toolbarLl = null;
        target.progressbar = null;
    }
}
