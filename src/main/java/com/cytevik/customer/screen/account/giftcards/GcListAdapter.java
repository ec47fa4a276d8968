/*
 * Adapts a list of gift cards to RecyclerView rows. Each row shows the code and balance through
 * the shared gc_label_value format, and shows an expiry line only for cards that have an expiry.
 * Clicking a row passes its card and current adapter position to the listener.
 */
package com.cytevik.customer.screen.account.giftcards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.giftcard.GiftCard;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.List;

/**
 * One row per gift card: its code, balance and expiry; a tap opens the card's details.
 */
public class GcListAdapter extends RecyclerView.Adapter<GcListAdapter.ViewHolder> {

    private final List<GiftCard> giftCards;
    private final Context context;
    private final OnGiftCardClickListener listener;

    /**
     * The adapter keeps the caller's list, so the caller's filtering shows after notifyDataSetChanged.
     */
    public GcListAdapter(List<GiftCard> giftCards, Context context, OnGiftCardClickListener listener) {
        this.giftCards = giftCards;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GiftCard giftCard = giftCards.get(position);
        holder.code.setText(context.getString(R.string.gc_label_value, context.getString(R.string.gc_code_label), giftCard.getCode()));
        holder.balance.setText(context.getString(R.string.gc_label_value, context.getString(R.string.gc_balance_label),
                giftCard.getBalance() != null ? AppUtils.formatPrice(giftCard.getBalance()) : ""));
        if (giftCard.getExpiry() != null) {
            holder.expiry.setText(context.getString(R.string.gc_label_value, context.getString(R.string.gc_expiry_label), giftCard.getExpiry()));
            // Visibility is set back explicitly because a recycled holder may still be GONE from a
            // card without an expiry.
            holder.expiry.setVisibility(View.VISIBLE);
        } else {
            holder.expiry.setVisibility(View.GONE);
        }
        // The position is read when the row is clicked, not captured at bind time, so it follows
        // later moves; it can be RecyclerView.NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(view -> listener.onGiftCardClicked(giftCard, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached for it.
        return giftCards == null ? 0 : giftCards.size();
    }

    public interface OnGiftCardClickListener {
        void onGiftCardClicked(GiftCard giftCard, int position);
    }

    /**
     * Looks up the three text views once per inflated row so that binding reuses them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView code;
        final TextView balance;
        final TextView expiry;

        ViewHolder(View itemView) {
            super(itemView);
            code = itemView.findViewById(R.id.tv_gc_code);
            balance = itemView.findViewById(R.id.tv_gc_balance);
            expiry = itemView.findViewById(R.id.tv_gc_expiry);
        }
    }
}
