/*
 * Lists gift card cart entries as preview cards, one row per GiftCardCartModel. Binding copies the
 * entry's image, occasion name, quantity, recipient name and email, message, sender and formatted
 * price into the row. Tapping a row asks the LinearLayoutManager given at construction to scroll
 * that row into view. The list passed in is read directly on every bind and count, so changes to
 * it show after the adapter is notified.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.giftcard.GiftCardCartModel;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.myhavensalon.R;

import java.util.List;

public class GiftCardPreviewAdapter extends RecyclerView.Adapter<GiftCardPreviewAdapter.MyPreviewViewHolder> {

    private Context context;
    private List<GiftCardCartModel> models;
    /**
     * Used only by row clicks to scroll; it must be the manager of the list this adapter fills, or
     * the scroll moves a different list.
     */
    private LinearLayoutManager layoutManager;

    public GiftCardPreviewAdapter(Context context, List<GiftCardCartModel> models, LinearLayoutManager layoutManager) {
        this.context = context;
        this.models = models;
        this.layoutManager = layoutManager;
    }

    @NonNull
    @Override
    public MyPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gc_preview, parent, false);
        return new MyPreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyPreviewViewHolder holder, final int position) {
        final GiftCardCartModel model = models.get(position);

        // Every entry needs an image, occasion, recipient and amount; if any of them is null, the
        // bind ends with a NullPointerException.
        ImageLoader.loadImage(context, model.getImage().getUrl(), holder.imgGCImage);

        holder.tvOccasionName.setText(model.getOccasion().getName());
        holder.tvGCQuantity.setText(model.getQuantity());
        holder.tvGCReceiverName.setText(model.getRecipient().getGuestFullname());
        holder.tvGCReceiverEmail.setText(model.getRecipient().getGuestEmail());
        // A null or empty message hides both the text and its label with INVISIBLE, which keeps
        // their space in the layout rather than collapsing it.
        holder.tvGCMessageText.setVisibility(TextUtils.isEmpty(model.getMessage()) ? View.INVISIBLE : View.VISIBLE);
        holder.tvGCMessageLabel.setVisibility(!TextUtils.isEmpty(model.getMessage()) ? View.VISIBLE : View.INVISIBLE);
        holder.tvGCMessageText.setText(model.getMessage());
        holder.tvGCSenderName.setText(model.getSenderName());
        holder.tvGCPrice.setText(AppUtils.formatPrice(model.getAmount().getValue()));

        // Scrolls to the position captured when this row was bound.
        holder.itemView.setOnClickListener(view -> onItemClicked(position, view));
    }

    private void onItemClicked(int position, View v) {
        layoutManager.scrollToPosition(position);
    }

    @Override
    public int getItemCount() {
        // Unlike the image adapter's count, this one assumes a non-null list.
        return models.size();
    }

    public class MyPreviewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.gc_prev_image)
        ImageView imgGCImage;

        @BindView(R.id.tv_gc_prev_occasion_name)
        TextView tvOccasionName;

        @BindView(R.id.tv_gc_prev_quantity)
        TextView tvGCQuantity;


        @BindView(R.id.tv_gc_prev_receiver_name)
        TextView tvGCReceiverName;

        @BindView(R.id.tv_gc_prev_receiver_email)
        TextView tvGCReceiverEmail;

        @BindView(R.id.tv_gc_prev_message_text)
        TextView tvGCMessageText;

        @BindView(R.id.tv_gc_prev_sender_name)
        TextView tvGCSenderName;

        @BindView(R.id.tv_gc_prev_price)
        TextView tvGCPrice;

        @BindView(R.id.tv_gc_prev_message_label)
        TextView tvGCMessageLabel;

        public MyPreviewViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
