/*
 * Fills AutoPayActivity's toolbar, container and title fields from its layout and later clears
 * them, using ButterKnife's required lookups.
 */
package com.cytevik.customer.screen.autopay;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AutoPayActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private AutoPayActivity target;

    /**
     * Each lookup throws if its id is missing or has a different view type, and the quoted field
     * name appears in that error.
     */
    public AutoPayActivity_ViewBinding(AutoPayActivity autoPayActivity, View view) {
        this.target = autoPayActivity;
        autoPayActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        autoPayActivity.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", FrameLayout.class);
        autoPayActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AutoPayActivity autoPayActivity = this.target;
        if (autoPayActivity != null) {
            // Clearing target first makes a repeated unbind reach the exception.
            this.target = null;
            autoPayActivity.toolbar = null;
            autoPayActivity.container = null;
            autoPayActivity.toolbarTitle = null;
            return;
        }
        // Thrown only on an unbind after the first.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
