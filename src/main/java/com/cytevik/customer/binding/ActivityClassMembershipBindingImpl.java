/*
 * Binding for a layout with a LinearLayout and a FrameLayout with id frame_container. It has no
 * expressions, so a bind only clears a single pending flag.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cytevik.myhavensalon.R;

public class ActivityClassMembershipBindingImpl extends ActivityClassMembershipBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout containerLayout;
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.frame_container, 1);
    }

    public ActivityClassMembershipBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills two slots: slot 0 holds the LinearLayout and slot 1 the view with id
        // frame_container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sViewsWithIds));
    }

    private ActivityClassMembershipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[1]);
        // The value -1 marks everything dirty until invalidateAll below narrows it to flag 2 and
        // requests the first rebind.
        this.mDirtyFlags = -1;
        this.containerLayout = (LinearLayout) bindings[0];
        // This clears the LinearLayout's plain tag once mapBindings has matched it; setRootTag
        // then attaches this binding to the root.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData is observed, so field changes never mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
