/*
 * Shows a list of services as checkable rows and tracks which ones are checked as a set of service
 * ids rather than row positions. Binding a row sets its label, resets the check image and then
 * derives the checked state from the id set, so reused holders start clean. A tap on a row header
 * toggles that service's id, sends the full checked list to the listener, and redraws every row.
 * setSelectedIds lets a caller restore a selection from outside.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Service;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class QueueCategoryAdapter extends RecyclerView.Adapter<QueueCategoryAdapter.ViewHolder> {

    public interface SelectionListener {
        void onSelectionChanged(List<Service> selectedServices);
    }

    List<Service> services = new ArrayList<>();
    /**
     * This set, not the holder's view, decides which rows are checked; each bind reads it back.
     */
    HashSet<String> selectedIds = new HashSet<String>();
    private SelectionListener listener;

    /**
     * Stores the caller's list itself; every position used in binds and clicks indexes into it.
     */
    QueueCategoryAdapter(List<Service> services, SelectionListener listener) {
        this.services = services;
        this.listener = listener;
    }

    @Override
    public QueueCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_queue_service_category, parent, false);
        QueueCategoryAdapter.ViewHolder viewHolder = new QueueCategoryAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Uses the display name when it is non-null and non-empty, and otherwise falls back to
        // getName().
        if (services.get(position).getDisplayName() !=null &&
                !TextUtils.isEmpty(services.get(position).getDisplayName())) {
            holder.itemQueueServiceCatTxtSel.setText(services.get(position).getDisplayName());
        } else {
            holder.itemQueueServiceCatTxtSel.setText(services.get(position).getName());
        }

        // The reset is needed because holders are reused; updateCheckState only ever sets the
        // image to selected, so without this a recycled checked row would stay checked.
        holder.itemQueueServiceChevkImg.setSelected(false);
        updateCheckState(holder, position);

        holder.itemQueueServiceCatHeaderRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the image's current selected state, which the last bind derived
                // from the id set.
                if (holder.itemQueueServiceChevkImg.isSelected()) {
                    holder.itemQueueServiceChevkImg.setSelected(false);
                    selectedIds.remove(services.get(position).getId());
                } else {
                    services.get(position).setSelected(true);
                    holder.itemQueueServiceChevkImg.setSelected(true);
                    selectedIds.add(services.get(position).getId());
                }

                if(listener != null) {
                    listener.onSelectionChanged(getSelectedServices());
                }
                // Redraws all rows so that every holder re-reads the id set.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks services in list order, so the result follows the list rather than the order of taps;
     * ids with no matching service add nothing.
     */
    private List<Service> getSelectedServices() {
        List<Service> selected = new ArrayList<>();
        for (Service service : services) {
            if (selectedIds.contains(service.getId())) {
                selected.add(service);
            }
        }
        return selected;
    }

    /**
     * Matches ids ignoring case, while getSelectedServices uses the HashSet's exact match, so an
     * id that differs only in case checks the image but is not in the reported list.
     */
    private void updateCheckState(ViewHolder holder, int position) {
        for (String id : selectedIds) {
            if (id.equalsIgnoreCase(services.get(position).getId())) {
                holder.itemQueueServiceChevkImg.setSelected(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_queue_service_chevk_img)
        ImageView itemQueueServiceChevkImg;
        @BindView(R.id.item_queue_service_cat_txt_sel)
        TextView itemQueueServiceCatTxtSel;
        @BindView(R.id.service_cat_detail_price)
        TextView serviceCatDetailPrice;
        @BindView(R.id.item_queue_service_cat_header_rl)
        RelativeLayout itemQueueServiceCatHeaderRl;
        @BindView(R.id.item_service_cat_rl)
        RelativeLayout itemServiceCatRl;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * A non-empty set empties the current one and then replaces it, and the adapter keeps using
     * the passed set itself. Null or empty input just empties the current set. In every case all
     * rows are rebound.
     */
    public void setSelectedIds(HashSet<String> ids) {
        if (null != ids && ids.size() > 0) {
            selectedIds.clear();
            selectedIds = ids;
        } else {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }
}
