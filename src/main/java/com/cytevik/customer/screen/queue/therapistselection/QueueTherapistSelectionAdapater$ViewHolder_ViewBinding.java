/*
 * Links the row holder's name text view to the view with id queue_therapist_name in the row, and
 * clears that link on unbind. The lookup fails if the row layout lacks that id or the view is not
 * a TextView.
 */
package com.cytevik.customer.screen.queue.therapistselection;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueTherapistSelectionAdapater$ViewHolder_ViewBinding implements
        Unbinder {
    private QueueTherapistSelectionAdapater.ViewHolder target;

    public QueueTherapistSelectionAdapater$ViewHolder_ViewBinding(
            QueueTherapistSelectionAdapater.ViewHolder target, View source) {
        this.target = target;

        target.queueTherapistName = Utils.findRequiredViewAsType(source, R.id.queue_therapist_name, "field 'queueTherapistName'", TextView.class);
    }

    @Override
    public void unbind() {
        QueueTherapistSelectionAdapater.ViewHolder target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.queueTherapistName = null;
    }
}
