package com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter;

import com.cytevik.customer.fitnessmodule.model.ClassFilterItem;
import com.cytevik.customer.fitnessmodule.model.DurationFilterItem;
import com.cytevik.customer.fitnessmodule.model.InstructorFilterItem;
import com.cytevik.customer.fitnessmodule.model.LevelFilterItem;

/**
 * Told when an item of one of the filter lists (class, duration, instructor, level) is tapped.
 * Each adapter calls its own method; all of them end in {@link #onFilterItemChanged}, which gets
 * the tapped item and its adapter position.
 */
public interface FilterChangeListener {

    default void classFilterChanged(int position, ClassFilterItem item) {
        onFilterItemChanged(item, position);
    }

    default void durationChanged(int position, DurationFilterItem item) {
        onFilterItemChanged(item, position);
    }

    default void instructorChanged(int position, InstructorFilterItem item) {
        onFilterItemChanged(item, position);
    }

    default void levelChanged(int position, LevelFilterItem item) {
        onFilterItemChanged(item, position);
    }

    void onFilterItemChanged(Object item, int position);
}
