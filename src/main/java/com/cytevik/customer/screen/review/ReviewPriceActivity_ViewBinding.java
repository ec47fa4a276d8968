/*
 * Attaches the activity's toolbar and its title view from the given view tree, and detaches them
 * on unbind. Unbind works once and throws IllegalStateException if called again.
 */
package com.cytevik.customer.screen.review;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class ReviewPriceActivity_ViewBinding implements Unbinder {
    private ReviewPriceActivity target;

    @UiThread
    public ReviewPriceActivity_ViewBinding(ReviewPriceActivity target, View source) {
        this.target = target;

        // A missing id, or a view of another type, fails here with an exception that names the
        // field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ReviewPriceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarTitle = null;
    }
}
