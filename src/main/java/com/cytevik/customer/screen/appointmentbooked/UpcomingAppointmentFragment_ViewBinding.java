/*
 * Fills the upcoming-appointments fragment's view fields from an inflated layout and later clears
 * them, using ButterKnife's lookup helper for each field.
 */
package com.cytevik.customer.screen.appointmentbooked;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class UpcomingAppointmentFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. It is set to null by unbind, which marks the bindings
     * as cleared.
     */
    private UpcomingAppointmentFragment target;

    /**
     * The lookups run in order against the root view passed in. findRequiredViewAsType throws if
     * an id is absent or the view has a different type, and the quoted field name appears in that
     * error, so one missing view stops all later assignments.
     */
    public UpcomingAppointmentFragment_ViewBinding(UpcomingAppointmentFragment upcomingAppointmentFragment, View view) {
        this.target = upcomingAppointmentFragment;
        upcomingAppointmentFragment.upcomingAapointmentRecyclerview = Utils.findRequiredViewAsType(view, R.id.upcoming_aapointment_recyclerview, "field 'upcomingAapointmentRecyclerview'", RecyclerView.class);
        upcomingAppointmentFragment.frgamnetUpcomingFull = Utils.findRequiredViewAsType(view, R.id.frgamnet_upcoming_full, "field 'frgamnetUpcomingFull'", CoordinatorLayout.class);
        upcomingAppointmentFragment.noTextData = Utils.findRequiredViewAsType(view, R.id.noTextData, "field 'noTextData'", TextView.class);
        upcomingAppointmentFragment.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        upcomingAppointmentFragment.upcomingAapointmentBooknow = Utils.findRequiredViewAsType(view, R.id.upcoming_aapointment_booknow, "field 'upcomingAapointmentBooknow'", Button.class);
        upcomingAppointmentFragment.selfCheckinText = Utils.findRequiredViewAsType(view, R.id.selfCheckinText, "field 'selfCheckinText'", TextView.class);
        upcomingAppointmentFragment.selfCheckinView = Utils.findRequiredViewAsType(view, R.id.selfCheckinView, "field 'selfCheckinView'", CardView.class);
        upcomingAppointmentFragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // A local copy is taken so the field can be cleared before the fragment's references are
        // dropped.
        UpcomingAppointmentFragment upcomingAppointmentFragment = this.target;
        if (upcomingAppointmentFragment != null) {
            // Nulling target first makes any second unbind call fall through to the exception
            // below.
            this.target = null;
            // Every field set in the constructor is reset here, so the fragment keeps no views
            // past its view's lifetime.
            upcomingAppointmentFragment.upcomingAapointmentRecyclerview = null;
            upcomingAppointmentFragment.frgamnetUpcomingFull = null;
            upcomingAppointmentFragment.noTextData = null;
            upcomingAppointmentFragment.progressbar = null;
            upcomingAppointmentFragment.upcomingAapointmentBooknow = null;
            upcomingAppointmentFragment.selfCheckinText = null;
            upcomingAppointmentFragment.selfCheckinView = null;
            upcomingAppointmentFragment.refreshLayout = null;
            return;
        }
        // Reached only when unbind runs again after a successful call.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
