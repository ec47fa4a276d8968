/*
 * Binding for a layout holding a ConstraintLayout, a LinearLayout and a FrameLayout with id
 * fitness_container. A view model can be set, but no expression is bound, so a rebind only clears
 * one flag.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeViewModel;
import com.cytevik.myhavensalon.R;

public class ActivityFitnessHomeBinding extends ActivityFitnessHomeBindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout constraintRoot;
    private final LinearLayout containerLayout;
    private long mDirtyFlags;

    static {
        // Only the FrameLayout is found by id, in slot 2. Slots 0 and 1 are the tagged
        // ConstraintLayout and LinearLayout.
        sViewsWithIds.put(R.id.fitness_container, 2);
    }

    public ActivityFitnessHomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, sViewsWithIds));
    }

    private ActivityFitnessHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields are declared. Slot 2 is handed to the base class, while slots 0 and 1
        // stay private to this class.
        super(bindingComponent, root, 0, (FrameLayout) bindings[2]);
        this.mDirtyFlags = -1;
        this.constraintRoot = (ConstraintLayout) bindings[0];
        // Both layouts have their plain tags cleared after mapBindings has matched them.
        this.constraintRoot.setTag(null);
        this.containerLayout = (LinearLayout) bindings[1];
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setViewModel(FitnessHomeViewModel viewModel) {
        // Setting the view model marks nothing dirty, since executeBindings reads no value from
        // it.
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flags to 0 is the whole bind, and it makes hasPendingBindings return
            // false.
            this.mDirtyFlags = 0;
        }
    }
}
