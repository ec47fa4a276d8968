/*
 * Lists saved payment cards in a RecyclerView. Each row shows the card's last four digits, its
 * expiry (in the error colour once expired), a brand icon looked up in a static table and, when
 * enabled, a more-options button. Row and button clicks pass the card at the holder's current
 * position to the PaymentCardListener. The card list is kept by reference, so getItemCount always
 * reflects the caller's list. context is captured in onCreateViewHolder, which RecyclerView runs
 * for a holder before binding it.
 */
package com.cytevik.customer.screen.account;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.List;
import java.util.Locale;

public class ManagePaymentCardsAdapter extends RecyclerView.Adapter<ManagePaymentCardsAdapter.ViewHolder> {
    /**
     * Maps brand codes to icon drawables; SparseIntArray.get returns 0 for a code not listed here,
     * such as 6.
     */
    private static SparseIntArray cardBrandIcons = new SparseIntArray();

    static {
        cardBrandIcons.put(0, R.drawable.card_ic_visa);
        cardBrandIcons.put(1, R.drawable.card_ic_master);
        cardBrandIcons.put(2, R.drawable.card_ic_maestro);
        cardBrandIcons.put(3, R.drawable.card_ic_amex);
        cardBrandIcons.put(4, R.drawable.card_ic_dinars_club);
        cardBrandIcons.put(5, R.drawable.card_ic_discover);
        cardBrandIcons.put(9, R.drawable.card_ic_visa_electron);
        cardBrandIcons.put(21, R.drawable.card_ic_other);
    }

    private List<PaymentAccount> cards;
    private PaymentCardListener listener;
    /**
     * Taken from the parent in onCreateViewHolder and used in onBindViewHolder for strings and
     * colours.
     */
    private Context context;
    /**
     * Fixed for the adapter's lifetime and applied to every row.
     */
    private boolean showMoreOptions;

    ManagePaymentCardsAdapter(List<PaymentAccount> cards, PaymentCardListener listener, boolean showMoreOptions) {
        this.cards = cards;
        this.listener = listener;
        this.showMoreOptions = showMoreOptions;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_card, parent, false);
        final ViewHolder holder = new ViewHolder(holderView);
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final PaymentAccount account = cards.get(position);
        // Locale.ENGLISH keeps the digit formatting the same whatever the device language.
        final String cardEndingWithString = String.format(Locale.ENGLISH, context.getString(R.string.card_ending_with), account.getLastFour());
        holder.ccText.setText(cardEndingWithString);

        String year = DateUtils2.formatYear(account.getExpirationYear());
        // Expired cards use the expired template and the error colour; other cards use the expiry
        // template.
        if (AppointmentUtils.isExpired(account)) {
            holder.ccExpiryText.setText(context.getString(R.string.expired_label_for_card, account.getExpirationMonth().toString(), year));
            holder.ccExpiryText.setTextColor(context.getColor(R.color.error_color));
        } else {
            holder.ccExpiryText.setText(String.format(context.getString(R.string.expiry_label_for_card), String.valueOf(account.getExpirationMonth()), year));
        }
        holder.ccText.setContentDescription(cardEndingWithString);
        if (showMoreOptions) {
            holder.moreOptions.setVisibility(View.VISIBLE);
            // Appends the row position to the more_info text, so position 2 reads as that text
            // followed by "2".
            holder.moreOptions.setContentDescription(holder.itemView.getContext().getString(R.string.more_info) + position);
        } else {
            holder.moreOptions.setVisibility(View.GONE);
        }
        holder.icCardImage.setImageResource(cardBrandIcons.get(account.getCardBrand()));
        // Combines the position with the icon's resource id, or 0 for an unmapped brand.
        holder.icCardImage.setContentDescription(position+":"+cardBrandIcons.get(account.getCardBrand()));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public interface PaymentCardListener {
        void onMoreOptionsClick(PaymentAccount card);

        void onCardClick(PaymentAccount card);
    }

    /**
     * An inner class, so its click handlers can reach the adapter's listener and card list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ic_card_image)
        ImageView icCardImage;
        @BindView(R.id.ccText)
        TextView ccText;
        @BindView(R.id.ccExpiryText)
        TextView ccExpiryText;
        @BindView(R.id.more_options_for_card)
        ImageView moreOptions;
        @BindView(R.id.cardLayout)
        LinearLayout cardLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            moreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is looked up at click time by the holder's current adapter
                    // position, so it matches the row even after items have moved since binding.
                    listener.onMoreOptionsClick(cards.get(getAdapterPosition()));
                }
            });
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCardClick(cards.get(getAdapterPosition()));
                }
            });
        }
    }
}
