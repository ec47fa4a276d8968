/*
 * Butter Knife binding for TutorialActivity: the constructor finds the required FrameLayout
 * container in the source view and stores it on the activity, and unbind clears it; a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.cytevik.customer.screen.help;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TutorialActivity_ViewBinding implements Unbinder {

    private TutorialActivity target;

    public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
        this.target = target;
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TutorialActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.container = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
