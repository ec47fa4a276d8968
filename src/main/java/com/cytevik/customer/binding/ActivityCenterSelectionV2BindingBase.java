package com.cytevik.customer.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cytevik.customer.fitnessmodule.ui.centersselection.CenterSelectionViewModel;

/**
 * Binding base for layout activity_center_selectionv2, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class ActivityCenterSelectionV2BindingBase extends ViewDataBinding {
    public final FrameLayout frameContainer;

    @Bindable
    protected CenterSelectionViewModel viewModel;

    protected ActivityCenterSelectionV2BindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout frameContainer) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
    }

    public abstract void setViewModel(@Nullable CenterSelectionViewModel viewModel);

    @Nullable
    public CenterSelectionViewModel getViewModel() {
        return viewModel;
    }

    /**
     * No variable ids (BR) are generated for this app, so nothing is set by id;
     * the view model is set through setViewModel.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
