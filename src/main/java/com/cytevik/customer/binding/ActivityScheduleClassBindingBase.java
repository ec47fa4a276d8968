package com.cytevik.customer.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base for layout activity_schedule_class, in the shape the data-binding compiler generates: the
 * views with ids as public final fields; the generated subclass does the binding work.
 */
public abstract class ActivityScheduleClassBindingBase extends ViewDataBinding {
    public final FrameLayout container;
    public final Toolbar toolbar;

    protected ActivityScheduleClassBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout container, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.toolbar = toolbar;
    }

    /**
     * No variable ids (BR) are generated for this app, so nothing is set by id;
     * the layout has no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
