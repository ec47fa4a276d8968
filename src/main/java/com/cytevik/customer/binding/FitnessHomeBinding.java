package com.cytevik.customer.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cytevik.customer.fitnessmodule.ui.fitnesshome.FitnessHomeViewModel;

/**
 * Binding base for layout fragment_fitness_home, in the shape the data-binding compiler generates: the
 * views with ids as public final fields, and the view model variable; the generated subclass does the binding work.
 */
public abstract class FitnessHomeBinding extends ViewDataBinding {
    public final ImageView imgFb;
    public final ImageView imgInstagram;
    public final ViewPager viewPager;
    public final LinearLayout dotsLayout;
    public final RelativeLayout layoutFollow;
    public final LinearLayout llParent;
    public final RelativeLayout scrollOverlayLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RelativeLayout scrollHeaderLayout;
    public final RecyclerView rvClasses;

    @Bindable
    protected FitnessHomeViewModel mViewModel;

    protected FitnessHomeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView imgFb, ImageView imgInstagram, ViewPager viewPager, LinearLayout dotsLayout, RelativeLayout layoutFollow, LinearLayout llParent, RelativeLayout scrollOverlayLayout, SwipeRefreshLayout swipeRefreshLayout, RelativeLayout scrollHeaderLayout, RecyclerView rvClasses) {
        super(bindingComponent, root, localFieldCount);
        this.imgFb = imgFb;
        this.imgInstagram = imgInstagram;
        this.viewPager = viewPager;
        this.dotsLayout = dotsLayout;
        this.layoutFollow = layoutFollow;
        this.llParent = llParent;
        this.scrollOverlayLayout = scrollOverlayLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.scrollHeaderLayout = scrollHeaderLayout;
        this.rvClasses = rvClasses;
    }

    public abstract void setViewModel(@Nullable FitnessHomeViewModel viewModel);

    @Nullable
    public FitnessHomeViewModel getViewModel() {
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
