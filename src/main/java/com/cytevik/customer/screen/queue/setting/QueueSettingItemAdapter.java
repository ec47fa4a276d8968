/*
 * Shows a list of strings as vertical text rows and reports taps by index. Each row is inflated
 * from item_queue_guest_setting, and ViewHolder finds the row's TextView through ButterKnife
 * binding. onBindViewHolder sets the text and a click listener that passes the row's position to
 * the ItemClickListener given at construction.
 */
package com.cytevik.customer.screen.queue.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QueueSettingItemAdapter extends RecyclerView.Adapter<QueueSettingItemAdapter.ViewHolder> {
    private List<String> items = new ArrayList<>();
    private ItemClickListener listener;

    public QueueSettingItemAdapter(List<String> items, ItemClickListener listener) {
        // Keeps the caller's list object rather than a copy, so getItemCount and the row text
        // follow that list's current contents.
        this.items = items;
        this.listener = listener;
    }


    @Override
    public QueueSettingItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_guest_setting, parent, false);
        return new QueueSettingItemAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final QueueSettingItemAdapter.ViewHolder holder, final int position) {
        holder.queueSettingTv.setText(items.get(position));
        // A fresh listener is set on every bind because holders are reused for other rows; the
        // position it reports is the one captured at bind time.
        holder.queueSettingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.queue_setting_tv)
        TextView queueSettingTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}
