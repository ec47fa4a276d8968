package com.cytevik.customer.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.fitnessmodule.ui.scheduleclass.membership.MembershipViewModel;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding base for layout fragment_class_membership_selection, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class FragmentMembershipSelectionBinding extends ViewDataBinding {
    public final AppCompatTextView btnBack;
    public final AppCompatTextView btnContinue;
    public final AppBarLayout calenderLayout;
    public final CardView cardMoreDetails;
    public final View layoutClasses;
    public final View layoutWorkshop;
    public final RecyclerView rvClasses;
    public final RecyclerView rvWorkshops;
    public final LinearLayout layoutContainer;

    @Bindable
    protected MembershipViewModel mViewModel;

    protected FragmentMembershipSelectionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatTextView btnBack, AppCompatTextView btnContinue, AppBarLayout calenderLayout, CardView cardMoreDetails, View layoutClasses, View layoutWorkshop, RecyclerView rvClasses, RecyclerView rvWorkshops, LinearLayout layoutContainer) {
        super(bindingComponent, root, localFieldCount);
        this.btnBack = btnBack;
        this.btnContinue = btnContinue;
        this.calenderLayout = calenderLayout;
        this.cardMoreDetails = cardMoreDetails;
        this.layoutClasses = layoutClasses;
        this.layoutWorkshop = layoutWorkshop;
        this.rvClasses = rvClasses;
        this.rvWorkshops = rvWorkshops;
        this.layoutContainer = layoutContainer;
    }

    public abstract void setViewModel(@Nullable MembershipViewModel viewModel);

    @Nullable
    public MembershipViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Same variable as viewModel, under the name the membership screen uses.
     */
    public void setVm(@Nullable MembershipViewModel vm) {
        setViewModel(vm);
    }

    @Nullable
    public MembershipViewModel getVm() {
        return mViewModel;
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
