package com.cytevik.customer.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base for layout activity_class_membership, in the shape the data-binding compiler generates: the
 * views with ids as public final fields; the generated subclass does the binding work.
 */
public abstract class ActivityClassMembershipBinding extends ViewDataBinding {
    public final FrameLayout frameContainer;

    protected ActivityClassMembershipBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout frameContainer) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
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
