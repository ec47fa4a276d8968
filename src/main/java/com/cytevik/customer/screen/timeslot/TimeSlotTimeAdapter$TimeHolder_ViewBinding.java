/*
 * Binds the time row's text view to TimeHolder.txtTime and nulls that field in unbind. A missing
 * or mistyped view makes the constructor throw, and calling unbind twice throws
 * IllegalStateException.
 */
package com.cytevik.customer.screen.timeslot;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TimeSlotTimeAdapter$TimeHolder_ViewBinding implements Unbinder {
  private TimeSlotTimeAdapter.TimeHolder target;

  public TimeSlotTimeAdapter$TimeHolder_ViewBinding(TimeSlotTimeAdapter.TimeHolder target,
      View source) {
    this.target = target;

    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeSlotTimeAdapter.TimeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTime = null;
  }
}
