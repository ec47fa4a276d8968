/*
 * Shows duration filter entries as tappable rows with a minutes label and a count, and reports
 * taps to the FilterChangeListener through durationChanged. It inflates the item_class_filter_text
 * row layout, and its holder caches the layout, background, name and count views. RecyclerView
 * drives createHolder through onCreateViewHolder and bindHolder through onBindViewHolder. The list
 * is held by reference and each item's selection flag decides its colors. Colors and the label
 * string are resolved directly through ContextCompat and the adapter's context.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.fitnessmodule.model.DurationFilterItem;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so the overrides cast the base ViewHolder to
 * DurationFilterViewHolder.
 */
public final class DurationFilterAdapter extends RecyclerView.Adapter {
    private final FilterChangeListener clickListener;
    /**
     * Used during bind to format the label and resolve every color, so it must stay usable while
     * rows are bound.
     */
    private final Context context;
    private final ArrayList<DurationFilterItem> durationFilterData;
    /**
     * When true, each row's count view is GONE and takes no layout space. It is final and set once
     * in the constructor.
     */
    private final boolean hideCount;

    /**
     * Inflates without attaching because RecyclerView adds the row to parent itself.
     */
    public DurationFilterAdapter.DurationFilterViewHolder createHolder(ViewGroup parent, int viewType) {
        return new DurationFilterAdapter.DurationFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_filter_text, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.durationFilterData.size();
    }

    /**
     * Sets text, visibility, tint, colors and listener on every call, because holders are recycled
     * between positions.
     */
    public void bindHolder(DurationFilterAdapter.DurationFilterViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        DurationFilterItem durationItem = (DurationFilterItem)this.durationFilterData.get(position);
        // The duration is turned into a string and passed as the format argument of R.string._min;
        // a duration of 45 supplies "45" to that resource.
        holder.getNameView().setText((CharSequence)this.context.getString(R.string._min, String.valueOf(durationItem.getDuration())));
        holder.getCountView().setText((CharSequence)String.valueOf(durationItem.getCount()));
        // Visibility is set both ways each time, so a recycled row never keeps the previous
        // setting.
        holder.getCountView().setVisibility(this.hideCount ? View.GONE : View.VISIBLE);
        // Tints the existing txt_bg background instead of replacing it, so its drawable shape
        // stays and only the color changes. Selected rows use a button_bg_color background with
        // button_foreground_color text. Unselected rows use a button_foreground_color background
        // with black text.
        if (durationItem.isSelected()) {
            holder.getBgView().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.button_bg_color)));
            holder.getNameView().setTextColor(ContextCompat.getColor(this.context, R.color.button_foreground_color));
            holder.getCountView().setTextColor(ContextCompat.getColor(this.context, R.color.button_foreground_color));
        } else {
            holder.getBgView().setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.button_foreground_color)));
            holder.getNameView().setTextColor(ContextCompat.getColor(this.context, R.color.black));
            holder.getCountView().setTextColor(ContextCompat.getColor(this.context, R.color.black));
        }

        // A new listener on each bind binds the tap to this item, not to what the recycled row
        // showed earlier.
        holder.getLayout().setOnClickListener(new DurationFilterAdapter.ItemClickListener(holder, this, durationItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so the typed holder is created in one place.
        return (RecyclerView.ViewHolder)this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        this.bindHolder((DurationFilterAdapter.DurationFilterViewHolder)holder, position);
    }

    /**
     * Defaulting constructor: bit 8 of mask forces hideCount to false. For example, mask 8 with
     * hideCount true shows counts, while mask 0 passes hideCount through unchanged. marker is
     * ignored.
     */
    public DurationFilterAdapter(Context context, ArrayList durationFilterData, FilterChangeListener filterItemClickListener, boolean hideCount, int mask, DefaultConstructorMarker marker) {
        this(context, durationFilterData, filterItemClickListener, (mask & 8) != 0 ? false : hideCount);
    }

    /**
     * Keeps the list reference without copying it. A null context, list or listener throws
     * immediately through the Kotlin checks.
     */
    public DurationFilterAdapter(Context context, ArrayList<DurationFilterItem> durationFilterData, FilterChangeListener filterItemClickListener, boolean hideCount) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(durationFilterData, "durationFilterData");
        Intrinsics.checkParameterIsNotNull(filterItemClickListener, "filterItemClickListener");
        this.context = context;
        this.durationFilterData = durationFilterData;
        this.clickListener = filterItemClickListener;
        this.hideCount = hideCount;
    }

    // Forwards a tap on a filter row to the filter listener
    static final class ItemClickListener implements View.OnClickListener {
        private final DurationFilterAdapter.DurationFilterViewHolder holder;
        private final DurationFilterAdapter adapter;
        private final DurationFilterItem item;

        ItemClickListener(DurationFilterAdapter.DurationFilterViewHolder holder, DurationFilterAdapter adapter, DurationFilterItem item) {
            this.holder = holder;
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Reads the position when tapped, so it reflects later moves. It can be
            // RecyclerView.NO_POSITION (-1) if the row's position is unknown then, and the item
            // passed is the one captured at bind.
            this.adapter.clickListener.durationChanged(this.holder.getAdapterPosition(), this.item);
        }
    }

    /**
     * Caches the four row views so bind does no lookups.
     */
    public static final class DurationFilterViewHolder extends RecyclerView.ViewHolder {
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

        public DurationFilterViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Each findViewById result is null-checked, so a layout missing layout_filter_text,
            // txt_bg, txt_name or txt_count throws here at holder creation.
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
