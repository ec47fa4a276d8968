/*
 * Holds the fragment_schedule_workshop views and a ScheduleClassSearchViewModel for a subclass to
 * bind. The protected constructor copies each view it is given into a public final field. Callers
 * reach the search box, result texts, list and filter controls directly, and those references
 * never change. The model sits in mViewModel. getViewModel reads it, and only the subclass's
 * setViewModel writes it, because setVariable refuses every id.
 */
package com.cytevik.customer.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.customer.fitnessmodule.ui.workshop.ScheduleClassSearchViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding base for layout fragment_schedule_workshop, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class ScheduleClassSearchBindingBase extends ViewDataBinding {
    /**
     * Typed as plain View, so only View members can be reached without a cast.
     */
    public final View bottomsheetClassesFilter;
    public final FloatingActionButton fabFilter;
    public final AppCompatImageView btnRefresh;
    public final FloatingActionButton btnResetFilter;
    public final AppCompatImageView imgFilter;
    public final AppCompatTextView btnSearchCancel;
    public final AppBarLayout calenderLayout;
    /**
     * This is the AppCompat SearchView, not the framework one, so listeners and query calls must
     * use that class.
     */
    public final SearchView editSearch;
    public final LinearLayout layoutSearchHeader;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvSchedule;
    public final LinearLayout scheduleClassFullLyt;
    public final TextView tvSearchText;
    public final AppCompatTextView txtSearchResult;
    public final AppCompatTextView txtTitle;

    @Bindable
    protected ScheduleClassSearchViewModel mViewModel;

    /**
     * Argument order must match the field list exactly. Several neighbours share a type (two
     * AppCompatImageViews, three AppCompatTextViews, two LinearLayouts), so a swap still compiles
     * and wires the wrong view. localFieldCount tells ViewDataBinding how many fields it observes.
     */
    protected ScheduleClassSearchBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, View bottomsheetClassesFilter, FloatingActionButton fabFilter, AppCompatImageView btnRefresh, FloatingActionButton btnResetFilter, AppCompatImageView imgFilter, AppCompatTextView btnSearchCancel, AppBarLayout calenderLayout, SearchView editSearch, LinearLayout layoutSearchHeader, SwipeRefreshLayout refreshLayout, RecyclerView rvSchedule, LinearLayout scheduleClassFullLyt, TextView tvSearchText, AppCompatTextView txtSearchResult, AppCompatTextView txtTitle) {
        super(bindingComponent, root, localFieldCount);
        this.bottomsheetClassesFilter = bottomsheetClassesFilter;
        this.fabFilter = fabFilter;
        this.btnRefresh = btnRefresh;
        this.btnResetFilter = btnResetFilter;
        this.imgFilter = imgFilter;
        this.btnSearchCancel = btnSearchCancel;
        this.calenderLayout = calenderLayout;
        this.editSearch = editSearch;
        this.layoutSearchHeader = layoutSearchHeader;
        this.refreshLayout = refreshLayout;
        this.rvSchedule = rvSchedule;
        this.scheduleClassFullLyt = scheduleClassFullLyt;
        this.tvSearchText = tvSearchText;
        this.txtSearchResult = txtSearchResult;
        this.txtTitle = txtTitle;
    }

    /**
     * Abstract, so each subclass decides how a new model reaches the views; it is the only way to
     * set one.
     */
    public abstract void setViewModel(@Nullable ScheduleClassSearchViewModel viewModel);

    /**
     * Null until a subclass stores a model in mViewModel.
     */
    @Nullable
    public ScheduleClassSearchViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * No variable ids (BR) are generated for this app, so nothing is set by id;
     * the view model is set through setViewModel.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is rejected, so setting a variable by id has no effect here.
        return false;
    }
}
