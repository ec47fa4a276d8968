/*
 * Holds the views of the center-selection layout and its bindable view model, as an abstract base
 * that a concrete binding extends. The subclass passes every view into the constructor once, and
 * later supplies the model through its own setViewModel. getViewModel only reads back that stored
 * model. setVariable accepts no variable ids.
 */
package com.cytevik.customer.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionViewModel;

/**
 * Binding base for layout fragment_center_selectionv2, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class FragmentCenterSelectionV2Binding extends ViewDataBinding {
    /**
     * These fields are final and set only in the constructor, so the views cannot be swapped after
     * the binding is built.
     */
    public final TextView subHeaderText;
    public final LinearLayout centerPickerFullLl;
    public final RecyclerView centerRecyclerview;
    public final RelativeLayout centerTopBarRl;
    public final FrameLayout flPermission;
    public final TextView headerText;
    public final RecyclerView locationItemRecyclerview;
    public final TextView noSearchLocationHeader;
    public final RelativeLayout rlMap;
    public final LinearLayout rlSearchview;
    public final SearchView searchViewCenters;
    public final TextView tvLocationSearchHeader;

    @Bindable
    protected CenterSelectionViewModel viewModel;

    /**
     * Arguments are assigned purely by position. The two RecyclerViews and several TextViews share
     * types, so swapping them in a subclass call still compiles but binds the wrong view.
     */
    protected FragmentCenterSelectionV2Binding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView subHeaderText, LinearLayout centerPickerFullLl, RecyclerView centerRecyclerview, RelativeLayout centerTopBarRl, FrameLayout flPermission, TextView headerText, RecyclerView locationItemRecyclerview, TextView noSearchLocationHeader, RelativeLayout rlMap, LinearLayout rlSearchview, SearchView searchViewCenters, TextView tvLocationSearchHeader) {
        super(bindingComponent, root, localFieldCount);
        this.subHeaderText = subHeaderText;
        this.centerPickerFullLl = centerPickerFullLl;
        this.centerRecyclerview = centerRecyclerview;
        this.centerTopBarRl = centerTopBarRl;
        this.flPermission = flPermission;
        this.headerText = headerText;
        this.locationItemRecyclerview = locationItemRecyclerview;
        this.noSearchLocationHeader = noSearchLocationHeader;
        this.rlMap = rlMap;
        this.rlSearchview = rlSearchview;
        this.searchViewCenters = searchViewCenters;
        this.tvLocationSearchHeader = tvLocationSearchHeader;
    }

    public abstract void setViewModel(@Nullable CenterSelectionViewModel viewModel);

    @Nullable
    public CenterSelectionViewModel getViewModel() {
        // Returns null until a subclass has stored a model through setViewModel.
        return viewModel;
    }

    /**
     * No variable ids (BR) are generated for this app, so nothing is set by id;
     * the view model is set through setViewModel.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false reports every variable id as unrecognised, so callers must use
        // setViewModel instead.
        return false;
    }
}
