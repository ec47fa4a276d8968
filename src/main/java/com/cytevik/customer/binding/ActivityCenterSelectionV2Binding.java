/*
 * Binding for a layout made of a LinearLayout that holds a FrameLayout with id frame_container. It
 * binds no expressions, so its dirty flag only records that the first pass is still pending.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionViewModel;
import com.cytevik.myhavensalon.R;

public class ActivityCenterSelectionV2Binding extends ActivityCenterSelectionV2BindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout containerLayout;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.frame_container, 1);
    }

    public ActivityCenterSelectionV2Binding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills two slots: slot 0 is cast to the LinearLayout, and slot 1, found by
        // the frame_container id, to the FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sViewsWithIds));
    }

    private ActivityCenterSelectionV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields are declared, so no LiveData ever drives onFieldChange here.
        super(bindingComponent, root, 0, (FrameLayout) bindings[1]);
        this.mDirtyFlags = -1;
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 2 is the only dirty bit. executeBindings resets it to 0, and that is all
            // hasPendingBindings checks.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(CenterSelectionViewModel viewmodel) {
        // The view model is stored without setting a flag or requesting a rebind, because
        // executeBindings reads nothing from it.
        this.viewModel = viewmodel;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
