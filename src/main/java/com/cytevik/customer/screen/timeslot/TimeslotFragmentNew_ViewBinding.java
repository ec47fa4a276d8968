/*
 * Looks up the views of TimeslotFragmentNew by id and stores them in its fields: the same five as
 * TimeSlotFragment, plus a date text, a layout and three message texts. Clicks on the find-dates
 * link reach the target's onClick through a debouncing listener. unbind nulls every field and
 * detaches that listener; calling it twice throws IllegalStateException.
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

public class TimeslotFragmentNew_ViewBinding implements Unbinder {
  private TimeslotFragmentNew target;

  private View findavailDatesView;

  public TimeslotFragmentNew_ViewBinding(final TimeslotFragmentNew target, View source) {
    this.target = target;

    View view;
    target.timeslotRecyclerView = Utils.findRequiredViewAsType(source, R.id.timeslotRecyclerView, "field 'timeslotRecyclerView'", RecyclerView.class);
    target.noTextData = Utils.findRequiredViewAsType(source, R.id.noTextData, "field 'noTextData'", TextView.class);
    target.fragmentSlotRl = Utils.findRequiredViewAsType(source, R.id.fragment_slot_rl, "field 'fragmentSlotRl'", RelativeLayout.class);
    // The untyped lookup lets the same view be stored in a field and receive the click listener;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.findavailDates, "field 'findavailDates' and method 'onClick'");
    target.findavailDates = Utils.castView(view, R.id.findavailDates, "field 'findavailDates'", TextView.class);
    findavailDatesView = view;
    // The debouncing listener drops clicks that come in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.noTextDataRlLyt = Utils.findRequiredViewAsType(source, R.id.noTextData_rl_lyt, "field 'noTextDataRlLyt'", RelativeLayout.class);
    // These five lookups also throw at construction if the layout lacks any of these ids or a view
    // has a different type.
    target.dateCaltv = Utils.findRequiredViewAsType(source, R.id.dateCaltv, "field 'dateCaltv'", TextView.class);
    target.lytParallelInfo = Utils.findRequiredViewAsType(source, R.id.lyt_parallel_info, "field 'lytParallelInfo'", RelativeLayout.class);
    target.textMessageHeader = Utils.findRequiredViewAsType(source, R.id.text_message_header, "field 'textMessageHeader'", TextView.class);
    target.textMessageDisc = Utils.findRequiredViewAsType(source, R.id.text_message_disc, "field 'textMessageDisc'", TextView.class);
    target.textChange = Utils.findRequiredViewAsType(source, R.id.text_change, "field 'textChange'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeslotFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeslotRecyclerView = null;
    target.noTextData = null;
    target.fragmentSlotRl = null;
    target.findavailDates = null;
    target.noTextDataRlLyt = null;
    target.dateCaltv = null;
    target.lytParallelInfo = null;
    target.textMessageHeader = null;
    target.textMessageDisc = null;
    target.textChange = null;

    // Detaching the listener drops its reference to the target fragment.
    findavailDatesView.setOnClickListener(null);
    findavailDatesView = null;
  }
}
