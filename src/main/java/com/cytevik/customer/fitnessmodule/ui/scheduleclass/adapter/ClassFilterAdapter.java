/*
 * Shows class filter entries as tappable rows, each with a name and a count, and reports taps to a
 * FilterChangeListener through classFilterChanged. RecyclerView calls onCreateViewHolder, which
 * inflates item_class_filter_text through createHolder, and then onBindViewHolder, which fills a
 * row from the held list through bindHolder. The list is kept by reference and is never changed
 * here. Selection state and item count therefore come from whoever owns the list, and that owner
 * must notify the adapter before rows redraw.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.fitnessmodule.model.ClassFilterItem;
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so the overrides work with the base ViewHolder and
 * cast to ClassFilterViewHolder themselves.
 */
public final class ClassFilterAdapter extends RecyclerView.Adapter {
    private final FilterChangeListener clickListener;
    private final Context context;
    /**
     * Rows are drawn in list order, so position n shows element n of this list.
     */
    private final ArrayList<ClassFilterItem> classFilterData;
    /**
     * When true, every row's count view is GONE. The field is final, so the choice holds for the
     * adapter's whole life.
     */
    private final boolean hideCount;

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; passing
     * parent still lets the layout's params resolve against it.
     */
    public ClassFilterAdapter.ClassFilterViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ClassFilterAdapter.ClassFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_filter_text, parent, false));
    }

    /**
     * Defaulting constructor: if bit 8 of mask is set, hideCount is replaced by false. For
     * example, mask 8 with hideCount true leaves counts visible, while mask 0 with hideCount true
     * hides them. marker is not read.
     */
    public ClassFilterAdapter(Context context, ArrayList classFilterData, FilterChangeListener filterItemClickListener, boolean hideCount, int mask, DefaultConstructorMarker marker) {
        this(context, classFilterData, filterItemClickListener, (mask & 8) != 0 ? false : hideCount);
    }

    @Override
    public int getItemCount() {
        return this.classFilterData.size();
    }

    /**
     * Resets every visual property on each call, because a recycled holder still shows whatever
     * its previous item set.
     */
    public void bindHolder(ClassFilterAdapter.ClassFilterViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ClassFilterItem classItem = this.classFilterData.get(position);
        holder.getNameView().setText(classItem.getName());
        // The count goes through String.valueOf and is set even when the next line hides it, so
        // toggling hideCount never shows stale text.
        holder.getCountView().setText(String.valueOf(classItem.getCount()));
        // A hidden count takes no layout space.
        holder.getCountView().setVisibility(this.hideCount ? View.GONE : View.VISIBLE);
        // Both branches set the background and both text colors. Without the else, a recycled row
        // that was selected would keep selected colors for an unselected item.
        if (classItem.isSelected()) {
            CenterNameFormatter.setBackgroundColorRes(holder.getBgView(), R.color.fm_bottom_filter_bg_selected);
            CenterNameFormatter.setTextColorRes(holder.getNameView(), R.color.fm_bottom_filter_text_selected);
            CenterNameFormatter.setTextColorRes(holder.getCountView(), R.color.fm_bottom_filter_text_selected);
        } else {
            CenterNameFormatter.setBackgroundColorRes(holder.getBgView(), R.color.fm_bottom_filter_bg_default);
            CenterNameFormatter.setTextColorRes(holder.getNameView(), R.color.fm_bottom_filter_text_default);
            CenterNameFormatter.setTextColorRes(holder.getCountView(), R.color.fm_bottom_filter_text_default);
        }

        // A fresh listener is attached on every bind, so a tap reports the item bound now and not
        // the one the recycled row held before.
        holder.getLayout().setOnClickListener(new ClassFilterAdapter.ItemClickListener(holder, this, classItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder so the typed holder is built in one place.
        return (RecyclerView.ViewHolder)this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter receives was built by createHolder.
        this.bindHolder((ClassFilterAdapter.ClassFilterViewHolder)holder, position);
    }

    /**
     * Stores the list as given, without copying it. A null context, list or listener throws here
     * through the Kotlin checks instead of failing later during bind.
     */
    public ClassFilterAdapter(Context context, ArrayList<ClassFilterItem> classFilterData, FilterChangeListener filterItemClickListener, boolean hideCount) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(classFilterData, "classFilterData");
        Intrinsics.checkParameterIsNotNull(filterItemClickListener, "filterItemClickListener");
        this.context = context;
        this.classFilterData = classFilterData;
        this.clickListener = filterItemClickListener;
        this.hideCount = hideCount;
    }

    // Forwards a tap on a filter row to the filter listener
    static final class ItemClickListener implements View.OnClickListener {
        private final ClassFilterAdapter.ClassFilterViewHolder holder;
        private final ClassFilterAdapter adapter;
        private final ClassFilterItem item;

        ItemClickListener(ClassFilterAdapter.ClassFilterViewHolder holder, ClassFilterAdapter adapter, ClassFilterItem item) {
            this.holder = holder;
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Position is read at tap time, not bind time, so it follows later moves. It is
            // RecyclerView.NO_POSITION (-1) if the row's position is unknown at that moment, while
            // the item is always the one captured at bind.
            this.adapter.clickListener.classFilterChanged(this.holder.getAdapterPosition(), this.item);
        }
    }

    /**
     * Looks up the row's views once and caches them, so binding does not search the view tree each
     * time.
     */
    public static final class ClassFilterViewHolder extends RecyclerView.ViewHolder {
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

        public ClassFilterViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // Each lookup is checked for null, so a layout without layout_filter_text, txt_bg,
            // txt_name or txt_count fails with an exception here instead of during bind.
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
