/*
 * Binds a center-selection layout to its view model's location-empty LiveData. The two header
 * TextViews are hidden when that value is true and shown otherwise. setViewModel and the LiveData
 * callback each set a dirty bit. executeBindings snapshots and clears the bits, re-registers the
 * LiveData under local id 0 and applies the visibility. All other views are only captured for the
 * base class.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionViewModel;
import com.cytevik.myhavensalon.R;

public class FragmentCenterSelectionV2BindingImpl extends FragmentCenterSelectionV2Binding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final CoordinatorLayout coordinatorRoot;
    // Dirty flags: 1 = location empty, 2 = view model, 4 = invalidate all
    private long mDirtyFlags;

    static {
        // Slots 3 to 12 are found by id. Slots 1 and 2 are absent here, so mapBindings matches
        // those two TextViews by their binding tags. Slot 0 is the CoordinatorLayout.
        sViewsWithIds.put(R.id.rl_map, 3);
        sViewsWithIds.put(R.id.rl_searchview, 4);
        sViewsWithIds.put(R.id.searchView_centers, 5);
        sViewsWithIds.put(R.id.location_item_recyclerview, 6);
        sViewsWithIds.put(R.id.fl_permission, 7);
        sViewsWithIds.put(R.id.center_picker_full_ll, 8);
        sViewsWithIds.put(R.id.center_top_bar_rl, 9);
        sViewsWithIds.put(R.id.no_search_location_header, 10);
        sViewsWithIds.put(R.id.tv_location_search_header, 11);
        sViewsWithIds.put(R.id.center_recyclerview, 12);
    }

    public FragmentCenterSelectionV2BindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, sViewsWithIds));
    }

    private FragmentCenterSelectionV2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The one observed field matches local id 0, the location-empty LiveData.
        super(bindingComponent, root, 1, (TextView) bindings[2], (LinearLayout) bindings[8], (RecyclerView) bindings[12], (RelativeLayout) bindings[9], (FrameLayout) bindings[7], (TextView) bindings[1], (RecyclerView) bindings[6], (TextView) bindings[10], (RelativeLayout) bindings[3], (LinearLayout) bindings[4], (SearchView) bindings[5], (TextView) bindings[11]);
        this.mDirtyFlags = -1;
        // The two tagged header views have their plain tags cleared once they are matched.
        this.subHeaderText.setTag(null);
        this.headerText.setTag(null);
        this.coordinatorRoot = (CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is included in mask 7, like the other two bits.
            this.mDirtyFlags = 4;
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
        switch (localFieldId) {
            case 0:
                // Any other local id is ignored, since executeBindings registers only id 0.
                return onChangeLocationEmpty((MutableLiveData<Boolean>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeLocationEmpty(MutableLiveData<Boolean> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setViewModel(CenterSelectionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Bit 2 is set before the property notice and the rebind request, so the coming bind
        // re-reads the new view model's LiveData.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        long dirtyFlags = 0;
        synchronized (this) {
            flags = this.mDirtyFlags;
            // Copying and clearing under the lock lets changes made during the bind set bits for
            // the next pass.
            this.mDirtyFlags = 0;
        }
        int i = 0;
        CenterSelectionViewModel viewModel = this.viewModel;
        if ((flags & 7) != 0) {
            boolean empty = false;
            MutableLiveData<Boolean> locationEmptyLiveData = null;
            if (viewModel != null) {
                locationEmptyLiveData = viewModel.getLocationEmpty();
            }
            // Re-registering moves the observer to the current view model's LiveData. A null view
            // model passes null here.
            updateLiveDataRegistration(0, locationEmptyLiveData);
            // safeUnbox maps a null value to false, so the headers stay visible until the LiveData
            // holds true.
            empty = ViewDataBinding.safeUnbox(locationEmptyLiveData != null ? locationEmptyLiveData.getValue() : null);
            if ((flags & 7) != 0) {
                if (empty) {
                    dirtyFlags = 16;
                } else {
                    dirtyFlags = 8;
                }
                flags |= dirtyFlags;
            }
            // 8 is View.GONE and 0 is View.VISIBLE. For example, setViewModel with a view model
            // whose locationEmpty is true gives flags 2, so both headers get 8.
            i = empty ? 8 : 0;
        }
        // Both headers always receive the same visibility, and every pass that matches mask 7
        // applies it.
        if ((flags & 7) != 0) {
            this.subHeaderText.setVisibility(i);
            this.headerText.setVisibility(i);
        }
    }
}
