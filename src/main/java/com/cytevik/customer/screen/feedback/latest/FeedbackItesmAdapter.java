/*
 * Shows feedback tags as selectable text chips in a RecyclerView and reports which ones are
 * selected. Rows are inflated and bound through the two public helpers. A click flips an item's
 * selected flag and redraws the whole list. selectAll marks every item and switches tapping off
 * for the rest of the adapter's life. The item list is held by reference, so the caller's list and
 * the adapter see the same items and flags.
 */
package com.cytevik.customer.screen.feedback.latest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.feedback.FeedbackSingleItem;
import com.cytevik.customer.models.feedback.GuestFeedbackTag;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackItesmAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by the constructor's list; the adapter keeps that reference rather than a copy.
     */
    List<FeedbackSingleItem> items = new ArrayList<>();
    private boolean selectionEnabled = true;
    private Context context;

    public FeedbackItesmAdapter(List<FeedbackSingleItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_item, parent, false);
        // Stored for bindItem's color lookups, so binding relies on a holder having been created
        // first, which RecyclerView does before any bind.
        context = parent.getContext();
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public void bindItem(final ViewHolder holder, final int position) {
        holder.feedbackItem.setText(items.get(position).getItems().getTagName());
        holder.feedbackItem.setSelected(items.get(position).isSelected());
        // Resets to the normal color before the selected check because a recycled holder keeps the
        // color of the row it last showed.
        holder.feedbackItem.setTextColor(context.getResources().getColor(R.color.body_text_color));
        if (items.get(position).isSelected()) {
            holder.feedbackItem.setTextColor(context.getResources().getColor(R.color.button_foreground_color));
        }
        holder.feedbackItem.setOnClickListener(v -> {
            // Uses the position captured at bind time; notifyDataSetChanged rebinds every row, so
            // listeners get fresh positions after each toggle.
            toggleItem(position, v);
        });
    }

    private void toggleItem(final int position, View v) {
        if (selectionEnabled) {
            items.get(position).setSelected(!items.get(position).isSelected());
            notifyDataSetChanged();
        }
    }

    /**
     * Returns tags in list order, or an empty list when nothing is selected.
     */
    public List<GuestFeedbackTag> getSelectedTags() {
        List<GuestFeedbackTag> selectedTags = new ArrayList<>();
        for (FeedbackSingleItem item : items) {
            if (item.isSelected()) {
                selectedTags.add(item.getItems());
            }
        }
        return selectedTags;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * No code path sets selectionEnabled back to true, so after this call toggleItem ignores every
     * tap.
     */
    public void selectAll() {
        selectionEnabled = false;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.feedback_item)
        TextView feedbackItem;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }
}
