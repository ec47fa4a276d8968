package com.cytevik.customer.fitnessmodule.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base row of the class and workshop schedules: bind records the row's position and first clears
 * what the previous item left in the recycled views, then the subclass fills them.
 */
public abstract class ScheduleViewHolder extends RecyclerView.ViewHolder {
    private int currentPosition;

    public ScheduleViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        currentPosition = position;
        clear();
        reset();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Empties the row's views before it is bound again. */
    protected void clear() {
    }

    /** Returns the row's expandable state to its default before it is bound again. */
    protected void reset() {
    }
}
