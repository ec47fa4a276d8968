/*
 * Lists gift card amounts as tappable cards and hands the tapped Amount to a
 * GiftCardAmountListener. The caller's list is held directly, not copied, so its contents at bind
 * time decide what is shown. The context supplies the "custom" label. Each bind sets the amount
 * text, the description and the click handler for that position.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.giftcard.Amount;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.List;

public class GiftCardAmountAdapter extends RecyclerView.Adapter<GiftCardAmountAdapter.ViewHolder> {

    private List<Amount> amounts;
    private Context context;
    private GiftCardAmountListener listener;

    public GiftCardAmountAdapter(List<Amount> amounts,final Context context, GiftCardAmountListener listener) {
        // The list is kept as given; getItemCount and onBindViewHolder read it directly, so it
        // must not be null.
        this.amounts = amounts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gc_amount, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Amount amount = amounts.get(position);
        // if the value is custom then show Custom string
        holder.gcAmount.setText(amount.isCustom() ? context.getString(R.string.custom) : AppUtils.formatPrice(amount));
        // A null or empty description sets the description view to GONE, so it takes no space in
        // the card; setText below still runs with that value.
        holder.gcDescription.setVisibility(TextUtils.isEmpty(amount.getDescription()) ? View.GONE : View.VISIBLE);
        holder.gcDescription.setText(amount.getDescription());
        // The lambda captures this bind's amount, so a recycled card reports whichever amount was
        // bound to it last.
        holder.parent.setOnClickListener(v -> onAmountClicked(amount, v));
    }

    private void onAmountClicked(Amount amount, View v) {
        listener.onAmountSelected(amount);
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_gc_amount)
        TextView gcAmount;
        @BindView(R.id.tv_gc_desc)
        TextView gcDescription;
        @BindView(R.id.cv_amount_parent)
        CardView parent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface GiftCardAmountListener {
        void onAmountSelected(Amount amount);
    }
}
