/*
 * Shows level filter entries as tappable rows with a name and a count, and reports taps to the
 * FilterChangeListener through levelChanged. It inflates item_class_filter_text, and its holder
 * caches the layout, background, name and count views. RecyclerView drives createHolder through
 * onCreateViewHolder and bindHolder through onBindViewHolder. The list is held by reference, so
 * row count and selection come from whoever owns it, and that owner must notify the adapter after
 * changing it.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.fitnessmodule.model.LevelFilterItem;
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so the overrides cast the base ViewHolder to
 * LevelFilterViewHolder.
 */
public final class LevelFilterAdapter extends RecyclerView.Adapter {
    private final FilterChangeListener clickListener;
    private final Context context;
    /**
     * Position n shows element n; the adapter reads this list but never changes it.
     */
    private final ArrayList<LevelFilterItem> levelFilterData;
    /**
     * When true, every count view is GONE. It is final, so the choice is fixed at construction.
     */
    private final boolean hideCount;

    /**
     * Inflates without attaching; RecyclerView adds the row to parent itself.
     */
    public LevelFilterAdapter.LevelFilterViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LevelFilterAdapter.LevelFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_filter_text, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.levelFilterData.size();
    }

    /**
     * Sets every visual property on each call, because recycled holders keep their previous item's
     * text, colors and listener.
     */
    public void bindHolder(LevelFilterAdapter.LevelFilterViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        LevelFilterItem levelFilterItem = (LevelFilterItem)this.levelFilterData.get(position);
        holder.getNameView().setText((CharSequence)levelFilterItem.getName());
        // The count goes through String.valueOf and is set even when hidden, so turning counts on
        // never shows stale text.
        holder.getCountView().setText((CharSequence)String.valueOf(levelFilterItem.getCount()));
        holder.getCountView().setVisibility(this.hideCount ? View.GONE : View.VISIBLE);
        // Both branches set the background and both text colors. Without the else, a recycled
        // selected row would keep selected colors for an unselected level.
        if (levelFilterItem.isSelected()) {
            CenterNameFormatter.setBackgroundColorRes(holder.getBgView(), R.color.fm_bottom_filter_bg_selected);
            CenterNameFormatter.setTextColorRes(holder.getNameView(), R.color.fm_bottom_filter_text_selected);
            CenterNameFormatter.setTextColorRes(holder.getCountView(), R.color.fm_bottom_filter_text_selected);
        } else {
            CenterNameFormatter.setBackgroundColorRes(holder.getBgView(), R.color.fm_bottom_filter_bg_default);
            CenterNameFormatter.setTextColorRes(holder.getNameView(), R.color.fm_bottom_filter_text_default);
            CenterNameFormatter.setTextColorRes(holder.getCountView(), R.color.fm_bottom_filter_text_default);
        }

        // A new listener per bind reports this item, not the one a recycled row held before.
        holder.getLayout().setOnClickListener((View.OnClickListener)(new LevelFilterAdapter.ItemClickListener(holder, this, levelFilterItem)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so the typed holder is created in one place.
        return (RecyclerView.ViewHolder)this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        this.bindHolder((LevelFilterAdapter.LevelFilterViewHolder)holder, position);
    }

    /**
     * Defaulting constructor: when bit 8 of mask is set, hideCount becomes false. For example,
     * mask 8 with hideCount true shows counts, and mask 0 keeps the given value. marker is not
     * used.
     */
    public LevelFilterAdapter(Context context, ArrayList levelFilterData, FilterChangeListener filterItemClickListener, boolean hideCount, int mask, DefaultConstructorMarker marker) {
        this(context, levelFilterData, filterItemClickListener, (mask & 8) != 0 ? false : hideCount);
    }

    /**
     * Stores the list without copying it. A null context, list or listener throws here through the
     * Kotlin checks.
     */
    public LevelFilterAdapter(Context context, ArrayList<LevelFilterItem> levelFilterData, FilterChangeListener filterItemClickListener, boolean hideCount) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(levelFilterData, "levelFilterData");
        Intrinsics.checkParameterIsNotNull(filterItemClickListener, "filterItemClickListener");
        this.context = context;
        this.levelFilterData = levelFilterData;
        this.clickListener = filterItemClickListener;
        this.hideCount = hideCount;
    }

    // Forwards a tap on a filter row to the filter listener
    static final class ItemClickListener implements View.OnClickListener {
        private final LevelFilterAdapter.LevelFilterViewHolder holder;
        private final LevelFilterAdapter adapter;
        private final LevelFilterItem item;

        ItemClickListener(LevelFilterAdapter.LevelFilterViewHolder holder, LevelFilterAdapter adapter, LevelFilterItem item) {
            this.holder = holder;
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The position is read when tapped, so it follows later moves, and is
            // RecyclerView.NO_POSITION (-1) if it is unknown at that moment; the item is the one
            // bound.
            this.adapter.clickListener.levelChanged(this.holder.getAdapterPosition(), this.item);
        }
    }

    /**
     * Caches the row's views so bind does no view-tree searches.
     */
    public static final class LevelFilterViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout layout;
        private final TextView bgView;
        private final TextView nameView;
        private final TextView countView;

        public final ConstraintLayout getLayout() {
            return this.layout;
        }

        public final TextView getBgView() {
            return this.bgView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getCountView() {
            return this.countView;
        }

        public LevelFilterViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Null checks on each lookup make a layout missing layout_filter_text, txt_bg,
            // txt_name or txt_count fail here at creation.
            ConstraintLayout layoutView = (ConstraintLayout)itemView.findViewById(R.id.layout_filter_text);
            Intrinsics.checkExpressionValueIsNotNull(layoutView, "itemView.layout_filter_text");
            this.layout = layoutView;
            TextView textView = (TextView)itemView.findViewById(R.id.txt_bg);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.txt_bg");
            this.bgView = textView;
            textView = (TextView)itemView.findViewById(R.id.txt_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.txt_name");
            this.nameView = textView;
            textView = (TextView)itemView.findViewById(R.id.txt_count);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.txt_count");
            this.countView = textView;
        }
    }
}
