/*
 * Binding for a layout that only captures references to its views: a RelativeLayout top bar,
 * several TextViews including one with id btn_turn_on, and a RecyclerView, all under a
 * LinearLayout. Nothing is bound from data, so a rebind just clears the single dirty flag.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.myhavensalon.R;

public class FragmentCenterPickupV2Binding extends FragmentCenterPickupV2BindingBase {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.center_top_bar_rl, 1);
        sViewsWithIds.put(R.id.location_heading_msg, 2);
        sViewsWithIds.put(R.id.btn_turn_on, 3);
        sViewsWithIds.put(R.id.no_search_location_header, 4);
        sViewsWithIds.put(R.id.tv_location_search_header, 5);
        sViewsWithIds.put(R.id.center_recyclerview, 6);
    }

    public FragmentCenterPickupV2Binding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: slot 0 is the LinearLayout matched by its tag, and slots 1 to 6 are the
        // views with the ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, sViewsWithIds));
    }

    private FragmentCenterPickupV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order rather than slot order, starting
        // with slot 3, the btn_turn_on view.
        super(bindingComponent, root, 0, (TextView) bindings[3], (LinearLayout) bindings[0], (RecyclerView) bindings[6], (RelativeLayout) bindings[1], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[5]);
        this.mDirtyFlags = -1;
        // This clears the plain tag of the base class's rootLayout view before setRootTag attaches
        // this binding to root.
        this.rootLayout.setTag(null);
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
        // Zero observed fields were passed to the base class, so no LiveData reaches this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
