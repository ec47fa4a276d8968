package com.cytevik.customer.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytevik.customer.fitnessmodule.ui.booked.BookedClassViewModel;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding base for layout fragment_booked_classes, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class FragmentBookedClassesBinding extends ViewDataBinding {
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final ConstraintLayout llPastBooks;
    public final RecyclerView recyclerView;
    public final TextView selfCheckinText;
    public final CardView selfCheckinView;
    public final TabLayout tabPastUpcoming;
    public final TextView messageText;

    @Bindable
    protected BookedClassViewModel viewModel;

    protected FragmentBookedClassesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, SwipeRefreshLayout swipeRefreshLayout, ConstraintLayout llPastBooks, RecyclerView recyclerView, TextView selfCheckinText, CardView selfCheckinView, TabLayout tabPastUpcoming, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.llPastBooks = llPastBooks;
        this.recyclerView = recyclerView;
        this.selfCheckinText = selfCheckinText;
        this.selfCheckinView = selfCheckinView;
        this.tabPastUpcoming = tabPastUpcoming;
        this.messageText = messageText;
    }

    public abstract void setViewModel(@Nullable BookedClassViewModel viewModel);

    @Nullable
    public BookedClassViewModel getViewModel() {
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
