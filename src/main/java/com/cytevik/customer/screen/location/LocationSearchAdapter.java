/*
 * Shows a list of plain strings as location rows and reports the tapped string to an
 * OnItemSelectedListener. It reuses the item_location row but fills only the main text and hides
 * the subtext and left image, so each row shows one line.
 */
package com.cytevik.customer.screen.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.myhavensalon.R;

import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.ViewHolder> {

    private List<String> items;

    private OnItemSelectedListener listener;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.itemLocationCity.setText(items.get(position));
        // GONE removes the space of the subtext and image, so the row collapses to its single
        // line. Nothing sets them visible again, which matches every row hiding them.
        holder.itemLocationSubtext.setVisibility(View.GONE);
        holder.itemLocationImgLeft.setVisibility(View.GONE);
        holder.locationFullLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is read at the bound position when the row is tapped, so the item
                // reported is whatever the list holds at that index at click time.
                listener.onItemSelected(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.location_full_lyt)
        RelativeLayout locationFullLyt;
        @BindView(R.id.item_location_city)
        TextView itemLocationCity;
        @BindView(R.id.item_location_find)
        TextView itemLocationFind;
        @BindView(R.id.item_location_subtext)
        TextView itemLocationSubtext;
        @BindView(R.id.item_location_img_left)
        ImageView itemLocationImgLeft;
        @BindView(R.id.item_location_find_pb)
        ProgressBar itemLocationFindPb;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected(String item);
    }
}
