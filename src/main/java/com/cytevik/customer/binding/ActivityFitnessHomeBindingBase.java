package com.cytevik.customer.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeViewModel;

/**
 * Binding base for layout activity_fitness_home, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class ActivityFitnessHomeBindingBase extends ViewDataBinding {
    public final FrameLayout fitnessContainer;

    @Bindable
    protected FitnessHomeViewModel viewModel;

    protected ActivityFitnessHomeBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout fitnessContainer) {
        super(bindingComponent, root, localFieldCount);
        this.fitnessContainer = fitnessContainer;
    }

    public abstract void setViewModel(@Nullable FitnessHomeViewModel viewModel);

    @Nullable
    public FitnessHomeViewModel getViewModel() {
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
