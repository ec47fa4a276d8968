/*
 * Binds the header row's text view to DayStatusHolder.txtDayTime and nulls that field again in
 * unbind. A missing or mistyped view makes the constructor throw, and a second unbind throws
 * IllegalStateException.
 */
package com.cytevik.customer.screen.timeslot;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TimeSlotTimeAdapter$DayStatusHolder_ViewBinding implements Unbinder {
  private TimeSlotTimeAdapter.DayStatusHolder target;

  public TimeSlotTimeAdapter$DayStatusHolder_ViewBinding(TimeSlotTimeAdapter.DayStatusHolder target,
      View source) {
    this.target = target;

    target.txtDayTime = Utils.findRequiredViewAsType(source, R.id.txtDayTime, "field 'txtDayTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeSlotTimeAdapter.DayStatusHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDayTime = null;
  }
}
