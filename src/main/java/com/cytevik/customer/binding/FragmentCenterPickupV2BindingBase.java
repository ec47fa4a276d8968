package com.cytevik.customer.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding base for layout fragment_center_pickupv2, in the shape the data-binding compiler generates: the
 * views with ids as public final fields; the generated subclass does the binding work.
 */
public abstract class FragmentCenterPickupV2BindingBase extends ViewDataBinding {
    public final TextView btnTurnOn;
    public final LinearLayout rootLayout;
    public final RecyclerView centerRecyclerview;
    public final RelativeLayout centerTopBarRl;
    public final TextView locationHeadingMsg;
    public final TextView noSearchLocationHeader;
    public final TextView tvLocationSearchHeader;

    protected FragmentCenterPickupV2BindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView btnTurnOn, LinearLayout rootLayout, RecyclerView centerRecyclerview, RelativeLayout centerTopBarRl, TextView locationHeadingMsg, TextView noSearchLocationHeader, TextView tvLocationSearchHeader) {
        super(bindingComponent, root, localFieldCount);
        this.btnTurnOn = btnTurnOn;
        this.rootLayout = rootLayout;
        this.centerRecyclerview = centerRecyclerview;
        this.centerTopBarRl = centerTopBarRl;
        this.locationHeadingMsg = locationHeadingMsg;
        this.noSearchLocationHeader = noSearchLocationHeader;
        this.tvLocationSearchHeader = tvLocationSearchHeader;
    }

    /**
     * No variable ids (BR) are generated for this app, so nothing is set by id;
     * the layout has no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }
}
