/*
 * Binds the fragment's six view fields to the views with matching ids under the given root, and
 * clears all of them on unbind. The bind fails if a view is missing or has the wrong type.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public class PastAppointmentFragment_ViewBinding implements Unbinder {
    private PastAppointmentFragment target;

    public PastAppointmentFragment_ViewBinding(PastAppointmentFragment target, View source) {
        this.target = target;

        // Each lookup passes the field's name, so a failure message names the field that could not
        // be bound.
        target.pastAapointmentRecyclerview = Utils.findRequiredViewAsType(source, R.id.past_aapointment_recyclerview, "field 'pastAapointmentRecyclerview'", RecyclerView.class);
        target.noTextData = Utils.findRequiredViewAsType(source, R.id.noTextData, "field 'noTextData'", TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        target.progressbarRebook = Utils.findRequiredViewAsType(source, R.id.progressbarRebook, "field 'progressbarRebook'", ProgressBar.class);
        target.pastAapointmentFullLl = Utils.findRequiredViewAsType(source, R.id.past_aapointment_full_ll, "field 'pastAapointmentFullLl'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PastAppointmentFragment target = this.target;
        // A second unbind throws, because the first one clears the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pastAapointmentRecyclerview = null;
        target.noTextData = null;
        target.progressbar = null;
        target.progressbarRebook = null;
        target.pastAapointmentFullLl = null;
        target.refreshLayout = null;
    }
}
