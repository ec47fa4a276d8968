/*
 * Binds the day text, time text and clickable container of one TimeSlotCommonAdapter row by id
 * within the row view, and nulls them on unbind. Both item layouts the adapter can inflate must
 * therefore contain all three ids, or the lookup raises an IllegalStateException naming the field.
 */
package com.cytevik.customer.screen.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cytevik.myhavensalon.R;

import butterknife.internal.Utils;

public class TimeSlotCommonAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TimeSlotCommonAdapter.ViewHolder target;

    public TimeSlotCommonAdapter$ViewHolder_ViewBinding(TimeSlotCommonAdapter.ViewHolder target, View view) {
        this.target = target;
        target.itemTimeslotDay = Utils.findRequiredViewAsType(view, R.id.item_timeslot_day, "field 'itemTimeslotDay'", TextView.class);
        target.itemTimeslotTime = Utils.findRequiredViewAsType(view, R.id.item_timeslot_time, "field 'itemTimeslotTime'", TextView.class);
        target.quickbookRlTimeslot = Utils.findRequiredViewAsType(view, R.id.quickbook_rl_timeslot, "field 'quickbookRlTimeslot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TimeSlotCommonAdapter.ViewHolder target = this.target;
        // Unbinding a second time throws, since target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.itemTimeslotDay = null;
        target.itemTimeslotTime = null;
        target.quickbookRlTimeslot = null;
    }
}
