/*
 * Shows each feedback review configuration as a logo in a RecyclerView. onCreateViewHolder
 * inflates one row, and onBindViewHolder loads that row's logo and sets a tap handler that opens
 * the row's link when it is a valid URL.
 */
package com.cytevik.customer.screen.feedback.thanks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.feedback.Configuration;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class ThankyouReviewItemAdapter extends RecyclerView.Adapter<ThankyouReviewItemAdapter.ViewHolder> {

    /**
     * The empty ArrayList is replaced by the constructor's argument, which may be null;
     * getItemCount handles that case.
     */
    List<Configuration> configurations = new ArrayList<>();
    private Context context;

    public ThankyouReviewItemAdapter(List<Configuration> configurations , Context context) {
        // Stores the caller's list reference without copying it.
        this.configurations = configurations;
        this.context = context;
    }

    public ThankyouReviewItemAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_review_item, parent, false);
        return new ThankyouReviewItemAdapter.ViewHolder(convertView);
    }

    public void  bindItem(ThankyouReviewItemAdapter.ViewHolder viewHolder, final int position) {
        ImageLoader.loadImage(context ,configurations.get(position).getLogoUrl(), viewHolder.ivReviewitems);

        viewHolder.ivReviewitems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when the row was bound, and the link is read from
                // the list at tap time. Only a URL that passes URLUtil.isValidUrl starts an
                // ACTION_VIEW activity through the stored context.
                if (URLUtil.isValidUrl(configurations.get(position).getLink()))
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(configurations.get(position).getLink())));

            }
        });


    }

    @Override
    public void onBindViewHolder(ThankyouReviewItemAdapter.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (configurations == null)
            return 0;
        return configurations.size();
    }

    @Override
    public ThankyouReviewItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_reviewitems)
        ImageView ivReviewitems;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
