/*
 * Links the fragment's list and progress bar fields to the views with those ids in the fragment's
 * root view, and clears both on unbind. Binding fails if either view is missing or is of another
 * type.
 */
package com.cytevik.customer.screen.queue.therapistselection;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueTherapistSelectionFragment_ViewBinding implements
        Unbinder {
    private QueueTherapistSelectionFragment target;

    public QueueTherapistSelectionFragment_ViewBinding(QueueTherapistSelectionFragment target, View source) {
        this.target = target;

        target.queueTherapistlistingRv = Utils.findRequiredViewAsType(source, R.id.queue_therapistlisting_rv, "field 'queueTherapistlistingRv'", RecyclerView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        QueueTherapistSelectionFragment target = this.target;
        // Clearing target first makes unbind one-shot; a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.queueTherapistlistingRv = null;
        target.progressbar = null;
    }
}
