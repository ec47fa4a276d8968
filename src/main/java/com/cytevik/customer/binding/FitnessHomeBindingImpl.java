/*
 * Binds a fitness home screen's views to a FitnessHomeViewModel. Setting the view model, or a
 * change in either of two observed values, sets bits in mDirtyFlags and requests a rebind;
 * executeBindings later reads those bits to decide which views to refresh. Bit 1 tracks the scroll
 * progress float, bit 2 the refreshing boolean, bit 4 the view model itself and bit 8 a full
 * invalidation. A rebind applies the slider adapter, page-change listener and click listener to
 * the pager and follow-count text, and the scroll progress to two header layouts. It also applies
 * the refresh listener and state to the swipe-refresh layout, all through BindingAdapters.
 */
package com.cytevik.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableFloat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cytevik.customer.fitnessmodule.binding.BindingAdapters;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeViewModel;
import com.cytevik.customer.fitnessmodule.ui.fitnesshome.ImageSliderAdapter;
import com.cytevik.myhavensalon.R;

public class FitnessHomeBindingImpl extends FitnessHomeBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 5–10 of the bindings array, while slots 0–4 hold the views this
     * binding writes to and whose tags it clears.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created lazily in executeBindings and then reused, so each rebind only points it at the
     * current view model instead of allocating a new listener.
     */
    private OnClickListenerImpl clickListener;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 8 before any
     * rebind reads it.
     */
    private long mDirtyFlags = -1L;
    /**
     * Follow-count text view kept by this class; it receives the view model's click listener in
     * executeBindings.
     */
    private final TextView tvFollowCount;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_parent, 5);
        sViewsWithIds.put(R.id.layoutDots, 6);
        sViewsWithIds.put(R.id.rv_classes, 7);
        sViewsWithIds.put(R.id.layout_follow, 8);
        sViewsWithIds.put(R.id.img_fb, 9);
        sViewsWithIds.put(R.id.img_instagram, 10);
    }

    public FitnessHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the total slot count: five bound views (0–4) plus six views found only by id
        // (5–10).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is part of every mask tested in executeBindings (0xe, 0xc, 0xd), so this
            // forces every view to be reapplied.
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }

    // Reports whether any binding is still waiting to be executed.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void setViewModel(FitnessHomeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 4 is also in masks 0xe, 0xc and 0xd, so a new view model re-reads every value
            // and re-registers both observables.
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 for the scroll progress float,
        // 1 for the refreshing boolean; any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeScrollProgress((ObservableFloat) object, fieldId);
            case 1:
                return onChangeFollowing((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeScrollProgress(ObservableFloat scrollProgress, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets bit 1 and returns true so a rebind is scheduled; any other
            // property id is reported as unhandled.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeFollowing(ObservableBoolean following, int fieldId) {
        switch (fieldId) {
            // Bit 2 only passes mask 0xe, so this change refreshes only the swipe layout's
            // listener and state.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2L;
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
            this.mDirtyFlags = 0L;
        }
        FitnessHomeViewModel viewModel = this.mViewModel;
        SwipeRefreshLayout.OnRefreshListener refreshListener = null;
        boolean following = false;
        OnClickListenerImpl viewModelOnClickAndroidxAppcompatViewAppCompatTextViewAndroidViewViewOnClickListener = null;
        ImageSliderAdapter imageSliderAdapter = null;
        ViewPager.OnPageChangeListener pageChangeCallback = null;
        float scrollProgress = 0.0F;
        // 0xf covers all four input bits; with none set, the computation is skipped and every
        // later mask also fails, so no view is touched.
        long flag = dirtyFlags & 0xf;
        if (flag != 0L) {
            // 0xe is bits 2, 4 and 8. Example: a refreshing change alone gives dirtyFlags 2, which
            // passes here but fails 0xc and 0xd, so only setRefreshListener runs.
            if ((dirtyFlags & 0xe) != 0L) {

                ObservableBoolean following1 = null;
                if (viewModel != null) {
                    refreshListener = viewModel.getRefreshListener();
                    following1 = viewModel.getRefreshing();
                }
                // Observing this value in slot 1 makes later changes call onChangeFollowing; with
                // no view model the value falls back to false.
                this.updateRegistration(1, following1);
                following = following1 != null ? following1.get() : false;
            }
            if ((dirtyFlags & 0xc) != 0L) {

                // When viewModel is null this block is skipped, leaving the adapter, click
                // listener and page callback null, and those nulls are still applied to the views
                // below.
                if (viewModel != null) {
                    imageSliderAdapter = viewModel.getImageSliderAdapter();
                    if (this.clickListener == null) {
                        this.clickListener = new OnClickListenerImpl();
                    }
                    viewModelOnClickAndroidxAppcompatViewAppCompatTextViewAndroidViewViewOnClickListener = this.clickListener.setViewModel(viewModel);
                    pageChangeCallback = viewModel.getPageChangeListener();
                }
            }
            if ((dirtyFlags & 0xd) != 0L) {
                // Bits 1, 4 and 8 (0xd); a missing view model or observable yields progress 0.
                ObservableFloat scrollProgressObject = viewModel != null ? viewModel.getScrollProgress() : null;
                this.updateRegistration(0, scrollProgressObject);
                scrollProgress = scrollProgressObject != null ? scrollProgressObject.get() : 0.0F;
            }
        }
        if ((dirtyFlags & 0xc) != 0L) {
            BindingAdapters.setSliderAdapter(this.viewPager, imageSliderAdapter);
            BindingAdapters.setPageChangeListener(this.viewPager, pageChangeCallback);
            this.tvFollowCount.setOnClickListener(viewModelOnClickAndroidxAppcompatViewAppCompatTextViewAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xd) != 0L) {
            // One progress value drives both the overlay and the header layout.
            BindingAdapters.setScrollProgress(this.scrollOverlayLayout, scrollProgress);
            BindingAdapters.setScrollProgress(this.scrollHeaderLayout, scrollProgress);
        }
        if ((dirtyFlags & 0xe) != 0L) {
            BindingAdapters.setRefreshListener(this.swipeRefreshLayout, refreshListener, following);
        }
    }

    private FitnessHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots, matching slots 0 and 1 used by updateRegistration.
        super(bindingComponent, root, 2, (ImageView) bindings[9], (ImageView) bindings[10], (ViewPager) bindings[2], (LinearLayout) bindings[6], (RelativeLayout) bindings[8], (LinearLayout) bindings[5], (RelativeLayout) bindings[3], (SwipeRefreshLayout) bindings[0], (RelativeLayout) bindings[1], (RecyclerView) bindings[7]);
        this.viewPager.setTag(null);
        this.scrollOverlayLayout.setTag(null);
        this.tvFollowCount = (TextView) bindings[4];
        this.tvFollowCount.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        this.scrollHeaderLayout.setTag(null);
        this.setRootTag(root);
        // Queues the first full bind with bit 8.
        this.invalidateAll();
    }

    /**
     * Forwards clicks to the view model it was last given; executeBindings only hands it to the
     * view after storing a non-null model.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private FitnessHomeViewModel viewModel;

        public OnClickListenerImpl setViewModel(FitnessHomeViewModel viewModel) {
            this.viewModel = viewModel;
            // Returning null for a null model means the view ends up with no click listener rather
            // than one that would call a missing model.
            return viewModel == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.viewModel.onClick(arg0);
        }
    }
}
