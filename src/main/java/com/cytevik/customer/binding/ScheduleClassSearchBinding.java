/*
 * Binds a class search screen to a ScheduleClassSearchViewModel through three observed LiveData
 * values: a search-visible flag, a filter-visible flag and a search result text. Changes to them
 * set bits 1, 2 and 4, a new view model sets bit 8 and invalidateAll sets bit 16. executeBindings
 * tests masks 25, 26 and 28, each pairing one value bit with bits 8 and 16, so a single change
 * refreshes only its own views. The search flag shows the search header and result text while
 * hiding the plain search layout, or the reverse. The filter flag drives the filter button and
 * filter icon, and the result text is written into the result view.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cytevik.customer.fitnessmodule.ui.workshop.ScheduleClassSearchViewModel;
import com.cytevik.myhavensalon.R;

public class ScheduleClassSearchBinding extends ScheduleClassSearchBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 16.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout layoutSearch;
    private final CoordinatorLayout rootCoordinator;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views sit in slots 6–16 of the 17-slot bindings array; slots 0–5 are the views
        // bound or tagged in the constructor.
        sViewsWithIds.put(R.id.bottomsheet_classes_filter, 6);
        sViewsWithIds.put(R.id.schedule_class_full_lyt, 7);
        sViewsWithIds.put(R.id.calender_layout, 8);
        sViewsWithIds.put(R.id.txtTitle, 9);
        sViewsWithIds.put(R.id.txtSearchResult, 10);
        sViewsWithIds.put(R.id.editSearch, 11);
        sViewsWithIds.put(R.id.btnSearchCancel, 12);
        sViewsWithIds.put(R.id.btnRefresh, 13);
        sViewsWithIds.put(R.id.refreshLayout, 14);
        sViewsWithIds.put(R.id.rv_schedule, 15);
        sViewsWithIds.put(R.id.btn_reset_filter, 16);
    }

    public ScheduleClassSearchBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            // 16 is in masks 25, 26 and 28, so the next rebind refreshes everything.
            this.mDirtyFlags = 16l;
        }
        this.requestRebind();
    }

    // Reports whether any binding is still waiting to be executed.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(ScheduleClassSearchViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 8 is also part of all three masks, so a new view model re-reads and re-registers
            // every LiveData.
            this.mDirtyFlags |= 8;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls: 0 for search visibility, 1 for
        // filter visibility, 2 for the result text.
        switch (localFieldId) {
            case 0:
                return onChangeSearchVisible((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onChangeFilterVisible((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeSearchResultText((MutableLiveData<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeSearchVisible(MutableLiveData<Boolean> searchVisible, int fieldId) {
        switch (fieldId) {
            // Bit 1 passes only mask 25, refreshing the search-related visibilities.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeFilterVisible(MutableLiveData<Boolean> filterVisibleLiveData, int fieldId) {
        switch (fieldId) {
            // Bit 2 passes only mask 26, refreshing the filter button and icon.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeSearchResultText(MutableLiveData<String> searchResultTextLiveData, int fieldId) {
        switch (fieldId) {
            // Bit 4 passes only mask 28, so only the result text is rewritten.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    // Applies the pending bindings; only reading and clearing the dirty flags is locked.
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ScheduleClassSearchViewModel viewModel = this.mViewModel;
        int filterVisibility = 0;
        int searchVisibility = 0;
        String searchResultText = null;
        int headerVisibility = 0;
        // 31 covers all five input bits; with none set, no block below runs and no view is
        // touched.
        long flag = dirtyFlags & 31;
        if (flag != 0) {
            long flag2;
            long flag3;

            // 25 is 16 + 8 + 1. Example: a filter change alone gives dirtyFlags 2; 2 & 25 and 2 &
            // 28 are both 0, so only the filter button and icon are updated.
            if ((dirtyFlags & 25) != 0) {

                MutableLiveData<Boolean> headerVisibleLiveData = null;
                if (viewModel != null) {
                    headerVisibleLiveData = viewModel.getSearchVisible();
                }
                // Observing slot 0 makes later search-flag changes call onChangeSearchVisible.
                this.updateLiveDataRegistration(0, headerVisibleLiveData);
                // A null Boolean unboxes to false, so without a view model the search header and
                // text are GONE and the plain search layout is VISIBLE.
                boolean searchVisible = ViewDataBinding.safeUnbox(headerVisibleLiveData != null ? headerVisibleLiveData.getValue() : null);
                if ((dirtyFlags & 25) != 0) {
                    if (searchVisible) {
                        flag2 = dirtyFlags | 64;
                        flag3 = 256;
                    } else {
                        flag2 = dirtyFlags | 32;
                        flag3 = 128;
                    }
                    dirtyFlags = flag2 | flag3;
                }
                // 0 is View.VISIBLE and 8 is View.GONE; the search views and the plain search
                // layout always get opposite values.
                searchVisibility = searchVisible ? 0 : 8;
                headerVisibility = searchVisible ? 8 : 0;
            }
            if ((dirtyFlags & 26) != 0) {

                MutableLiveData<Boolean> filterVisibleLiveData = null;
                if (viewModel != null) {
                    filterVisibleLiveData = viewModel.getFilterVisible();
                }
                this.updateLiveDataRegistration(1, filterVisibleLiveData);
                // As above, a missing value counts as false and hides both filter views.
                boolean filterVisible = ViewDataBinding.safeUnbox(filterVisibleLiveData != null ? filterVisibleLiveData.getValue() : null);
                if ((dirtyFlags & 26) != 0) {
                    dirtyFlags |= filterVisible ? 1024 : 512;
                }
                filterVisibility = filterVisible ? 0 : 8;
            }
            if ((dirtyFlags & 28) != 0) {
                MutableLiveData<String> searchResultTextLiveData = null;
                if (viewModel != null) {
                    searchResultTextLiveData = viewModel.getSearchResultText();
                }
                this.updateLiveDataRegistration(2, searchResultTextLiveData);
                // Null when the view model or LiveData is absent.
                searchResultText = searchResultTextLiveData != null ? searchResultTextLiveData.getValue() : null;
            }
        }
        if ((dirtyFlags & 26) != 0) {
            this.fabFilter.setVisibility(filterVisibility);
            this.imgFilter.setVisibility(filterVisibility);
        }
        if ((dirtyFlags & 25) != 0) {
            // layoutSearchHeader and tvSearchText follow the search flag, while layoutSearch takes
            // the inverse value.
            this.layoutSearchHeader.setVisibility(searchVisibility);
            this.layoutSearch.setVisibility(headerVisibility);
            this.tvSearchText.setVisibility(searchVisibility);
        }
        if ((dirtyFlags & 28) != 0) {
            // Kept apart from the visibility block, so new result text does not change any
            // visibility.
            TextViewBindingAdapter.setText(this.tvSearchText, searchResultText);
        }
    }

    private ScheduleClassSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the observable slot count, matching slots 0–2 used in executeBindings.
        super(bindingComponent, root, 3, (View) bindings[6], (FloatingActionButton) bindings[5], (AppCompatImageView) bindings[13], (FloatingActionButton) bindings[16], (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[12], (AppBarLayout) bindings[8], (SearchView) bindings[11], (LinearLayout) bindings[2], (SwipeRefreshLayout) bindings[14], (RecyclerView) bindings[15], (LinearLayout) bindings[7], (TextView) bindings[3], (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[9]);
        this.fabFilter.setTag(null);
        this.imgFilter.setTag(null);
        this.layoutSearchHeader.setTag(null);
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        // The root and the plain search layout are kept as this class's own fields; the layout's
        // visibility is set directly in executeBindings.
        this.layoutSearch = (RelativeLayout) bindings[4];
        this.layoutSearch.setTag(null);
        this.tvSearchText.setTag(null);
        this.setRootTag(root);
        // Queues the first full bind with bit 16.
        this.invalidateAll();
    }
}
