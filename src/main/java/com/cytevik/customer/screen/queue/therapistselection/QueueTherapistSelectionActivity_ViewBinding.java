/*
 * Links the five view fields of QueueTherapistSelectionActivity to the views with matching ids in
 * a given root view, and clears those links on unbind. Each lookup requires the view to exist and
 * to be of the field's type, so a layout without one of these ids fails at bind time instead of
 * leaving a null field.
 */
package com.cytevik.customer.screen.queue.therapistselection;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueTherapistSelectionActivity_ViewBinding implements Unbinder {
    private QueueTherapistSelectionActivity target;

    public QueueTherapistSelectionActivity_ViewBinding(
            QueueTherapistSelectionActivity target, View source) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbarLl = Utils.findRequiredViewAsType(source, R.id.toolbar_ll, "field 'toolbarLl'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        QueueTherapistSelectionActivity target = this.target;
        // unbind works only once: target is cleared first, so a second call throws here instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.toolbarLl = null;
        target.toolbar = null;
        target.progressbar = null;
        target.container = null;
    }
}
