/*
 * Looks up each required view of TimeSlotFragment by id and stores it in the matching field. It
 * also routes clicks on the find-dates link to the fragment's onClick through a debouncing
 * listener. unbind may run only once: it nulls the fields and removes the listener, and a second
 * call throws IllegalStateException.
 */
package com.cytevik.customer.screen.timeslot;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TimeSlotFragment_ViewBinding implements Unbinder {
  private TimeSlotFragment target;

  private View findavailDatesView;

  public TimeSlotFragment_ViewBinding(final TimeSlotFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at construction if the id is missing from the layout or the view has a
    // different type, using the quoted text in the message.
    target.timeslotRecyclerView = Utils.findRequiredViewAsType(source, R.id.timeslotRecyclerView, "field 'timeslotRecyclerView'", RecyclerView.class);
    target.noTextData = Utils.findRequiredViewAsType(source, R.id.noTextData, "field 'noTextData'", TextView.class);
    target.fragmentSlotRl = Utils.findRequiredViewAsType(source, R.id.fragment_slot_rl, "field 'fragmentSlotRl'", RelativeLayout.class);
    // The untyped lookup is used because this one view is both stored in a field and given the
    // click listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.findavailDates, "field 'findavailDates' and method 'onClick'");
    target.findavailDates = Utils.castView(view, R.id.findavailDates, "field 'findavailDates'", TextView.class);
    findavailDatesView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap starts
    // only one week fetch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.noTextDataRlLyt = Utils.findRequiredViewAsType(source, R.id.noTextData_rl_lyt, "field 'noTextDataRlLyt'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TimeSlotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeslotRecyclerView = null;
    target.noTextData = null;
    target.fragmentSlotRl = null;
    target.findavailDates = null;
    target.noTextDataRlLyt = null;

    // Removing the listener ends the view's reference to the fragment.
    findavailDatesView.setOnClickListener(null);
    findavailDatesView = null;
  }
}
