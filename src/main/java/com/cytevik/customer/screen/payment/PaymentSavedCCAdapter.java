/*
 * Lists saved payment cards, showing for each card its last four digits, a brand icon, an expiry
 * or expired label, and a mark on the chosen card. A tap on a row marks that account selected
 * through setSelectedPosition, which rewrites the selected flag on every account and redraws the
 * list, then reports the account to the listener. The context used for strings and colors is
 * captured in onCreateViewHolder, which RecyclerView runs before any bind.
 */
package com.cytevik.customer.screen.payment;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.models.payment.PaymentAccount;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentSavedCCAdapter extends RecyclerView.Adapter<PaymentSavedCCAdapter.ViewHolder> {

    // card brand code -> brand icon drawable
    public static SparseIntArray cardBrandIcons;

    static {
        // Built once when the class loads; only the brand codes put here have an icon.
        cardBrandIcons = new SparseIntArray();
        cardBrandIcons.put(0, R.drawable.card_ic_visa);
        cardBrandIcons.put(1, R.drawable.card_ic_master);
        cardBrandIcons.put(2, R.drawable.card_ic_maestro);
        cardBrandIcons.put(3, R.drawable.card_ic_amex);
        cardBrandIcons.put(4, R.drawable.card_ic_dinars_club);
        cardBrandIcons.put(5, R.drawable.card_ic_discover);
        cardBrandIcons.put(9, R.drawable.card_ic_visa_electron);
        cardBrandIcons.put(21, R.drawable.card_ic_other);


    }

    private Context context;
    private OnCardSelectedListener listener;
    /**
     * The constructor stores the caller's list, so setSelected changes made here are seen on the
     * caller's PaymentAccount objects too.
     */
    private List<PaymentAccount> accounts = new ArrayList<>();
    /**
     * When true, every row hides its card layout.
     */
    private boolean hideCardLayout;

    public PaymentSavedCCAdapter(List<PaymentAccount> savedCCList, OnCardSelectedListener listener, boolean hideCardLayout) {
        this.accounts = savedCCList;
        this.listener = listener;
        this.hideCardLayout = hideCardLayout;
    }

    @Override
    public PaymentSavedCCAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_cc, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        // Overwritten on each holder creation with the parent's context; onBindViewHolder reads it
        // for strings and colors.
        context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both branches set visibility, so a recycled holder does not keep the state of its
        // previous row.
        if (hideCardLayout) holder.ccLyt.setVisibility(View.GONE);
        else holder.ccLyt.setVisibility(View.VISIBLE);
        holder.ccText.setText(String.format(Locale.ENGLISH, context.getString(R.string.card_ending_with), accounts.get(position).getLastFour()));
        // The account's brand code picks the icon from cardBrandIcons.
        holder.icCardImage.setImageResource(cardBrandIcons.get(accounts.get(position).getCardBrand()));
        // Expired cards use the expired label in the error color; both labels take the month as
        // text and the year passed through DateUtils2.formatYear.
        if (AppointmentUtils.isExpired(accounts.get(position))) {
            holder.expiryText.setText(context.getString(R.string.expired_label_for_card, accounts.get(position).getExpirationMonth().toString(), DateUtils2.formatYear(accounts.get(position).getExpirationYear())));
            holder.expiryText.setTextColor(context.getColor(R.color.error_color));
        } else {
            holder.expiryText.setText(context.getString(R.string.expiry_label_for_card, accounts.get(position).getExpirationMonth().toString(), DateUtils2.formatYear(accounts.get(position).getExpirationYear())));
        }
        holder.ccLytfull.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time; selection is updated before the
                // listener runs, so the listener sees the account already flagged.
                setSelectedPosition(position);
                listener.onCardSelected(accounts.get(position));

            }
        }));

        if (accounts.get(position).isSelected())
            holder.ccslected.setVisibility(View.VISIBLE);
        else holder.ccslected.setVisibility(View.INVISIBLE);

    }

    /**
     * Marks only the account at position as selected and clears the rest: with three accounts and
     * position 1 the flags become false, true, false, and a position outside the list clears all
     * of them. notifyDataSetChanged then rebinds every row, so each check mark follows its flag.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < accounts.size(); i++) {
            if (position == i)
                accounts.get(i).setSelected(true);
            else
                accounts.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public interface OnCardSelectedListener {
        void onCardSelected(PaymentAccount account);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ic_card_image)
        ImageView icCardImage;

        @BindView(R.id.ccslected)
        ImageView ccslected;

        @BindView(R.id.cc_layout)
        RelativeLayout ccLyt;

        @BindView(R.id.ccText)
        TextView ccText;

        @BindView(R.id.ccLytfull)
        LinearLayout ccLytfull;
        /**
         * Not annotated, so ButterKnife.bind leaves it alone and the constructor finds it by id
         * after binding.
         */
        private TextView expiryText;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            expiryText = itemView.findViewById(R.id.ccExpiryText);
        }
    }
}
