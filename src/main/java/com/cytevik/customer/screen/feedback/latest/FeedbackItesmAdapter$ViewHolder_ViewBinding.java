/*
 * Binds the adapter row's feedback TextView from a row view and clears it again on unbind; the
 * target reference shows whether the binding is still live.
 */
package com.cytevik.customer.screen.feedback.latest;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class FeedbackItesmAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FeedbackItesmAdapter.ViewHolder target;

    public FeedbackItesmAdapter$ViewHolder_ViewBinding(FeedbackItesmAdapter.ViewHolder target, View source) {
        this.target = target;

        target.feedbackItem = Utils.findRequiredViewAsType(source, R.id.feedback_item, "field 'feedbackItem'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedbackItesmAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.feedbackItem = null;
    }
}
