/*
 * Lists the gift cards on an invoice, one row each with its code, value and expiry date. Each
 * InvoiceGiftCard is unwrapped to its AppointmentGiftCard and then to the nested gift card. The
 * nested card's fields are formatted with the context's strings and the AppUtils and DateUtils2
 * helpers. The list is held as passed and read on every bind.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.AppointmentGiftCard;
import com.cytevik.customer.models.appointment.InvoiceGiftCard;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.List;

public class GiftCardConfirmationAdapter extends RecyclerView.Adapter<GiftCardConfirmationAdapter.ViewHolder> {

    private List<InvoiceGiftCard> giftCards;
    private Context context;

    public GiftCardConfirmationAdapter(Context context, List<InvoiceGiftCard> giftCards) {
        // The list is not copied and must be non-null, because getItemCount reads its size.
        this.giftCards = giftCards;
        this.context = context;
    }

    @Override
    public GiftCardConfirmationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gc_confirmation, parent, false);
        return new GiftCardConfirmationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftCardConfirmationAdapter.ViewHolder holder, int position) {
        // Each invoice entry must have an appointment gift card, or binding throws
        // NullPointerException; one without a nested gift card is shown blank.
        final AppointmentGiftCard gc = giftCards.get(position).getAppointmentGiftCard();
        // gift_card_code is a format string that receives the card's code.
        holder.tvItem.setText(gc.getGiftCard() != null ? String.format(context.getString(R.string.gift_card_code), gc.getGiftCard().getCode()) : "");
        holder.tvValue.setText(gc.getGiftCard() != null ? AppUtils.formatAmount(Double.valueOf(gc.getGiftCard().getValue())) : "");
        // The expiry text is parsed with pattern yyyy-M-d'T'HH:mm:ss, whose single-letter month
        // and day accept one- or two-digit values. It is rewritten as the day, the short month
        // name, a comma and the year.
        holder.tvExpiry.setText(gc.getGiftCard() != null ? DateUtils2.convertDateFormat(gc.getGiftCard().getExpiryDate(), "yyyy-M-d'T'HH:mm:ss", "d MMM, yyyy") : "");
    }

    @Override
    public int getItemCount() {
        return giftCards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_gc_item)
        TextView tvItem;
        @BindView(R.id.tv_gc_value)
        TextView tvValue;
        @BindView(R.id.tv_gc_expiry)
        TextView tvExpiry;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
