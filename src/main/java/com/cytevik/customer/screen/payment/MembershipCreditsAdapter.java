/*
 * Shows the payments and redemptions of a membership as one scrolling list of name and price rows.
 * getItemCount adds the sizes of both lists, and bindCreditViewHolder maps a row position onto the
 * payments first and the redemptions after them, so the two lists are read as one index space.
 * Every row uses the same inflated layout, and a row's text is set only when its amount is above
 * zero.
 */
package com.cytevik.customer.screen.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.common.StringUtils;
import com.cytevik.customer.models.appointment.Payment;
import com.cytevik.customer.models.appointment.PaymentOption;
import com.cytevik.customer.models.appointment.Redemption;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class MembershipCreditsAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by the constructor; this list supplies the rows that come before any redemption
     * row.
     */
    private List<? extends Payment> payments = CollectionsKt.emptyList();

    private List<? extends Redemption> redemptions = CollectionsKt.emptyList();

    public MembershipCreditsAdapter(List<? extends Payment> paymentsList, List<? extends Redemption> redemptionsList) {
        payments = paymentsList;
        redemptions = redemptionsList;
    }

    // payments are listed first, followed by redemptions
    @Override
    public int getItemCount() {
        List<? extends Payment> paymentList = payments;
        int intValue = paymentList != null ? paymentList.size() : null;
        List<? extends Redemption> redemptionList = redemptions;
        return intValue + (redemptionList != null ? Integer.valueOf(redemptionList.size()) : null).intValue();
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself, while the
     * parent is still passed so the layout params resolve. viewType is not read, as every row has
     * the same layout.
     */
    public MembershipCreditViewHolder createCreditViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_credits_item, parent, false);
        return new MembershipCreditViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCreditViewHolder(parent, viewType);
    }

    public void bindCreditViewHolder(MembershipCreditViewHolder holder, int position) {
        Redemption redemption = null;
        // Positions past the payments index into redemptions: with 2 payments and 3 redemptions,
        // position 3 reads redemptions.get(3 - 2), which is redemptions.get(1).
        if (position >= payments.size()) {
            redemption = redemptions.get(position - payments.size());
            // Only a positive redemption amount fills in the row's name and price.
            if (Double.compare((Double) (redemption != null ? redemption.getAmount() : null), 0) > 0) {
                holder.getNameView().setText(redemption != null
                        ? StringUtils.getRedemptionDisplayName(redemption) : null);
                holder.getPriceView().setText(AppUtils.formatPrice(redemption != null
                        ? redemption.getAmount() : null));
            }
        } else {
            Payment payment = payments.get(position);
            // The amount comes from StringUtils.getPaidAmount, and the same value is formatted as
            // the price below, so the shown price matches the amount tested here.
            if ((payment != null
                    ? StringUtils.getPaidAmount(payment) : null) > 0) {
                // The display name is derived from the payment's PaymentOption rather than from
                // the payment itself.
                PaymentOption paymentOption = payment != null ? payment.getPaymentOption() : null;
                holder.getNameView()
                        .setText(paymentOption != null
                                ? StringUtils.getPaymentDisplayName(paymentOption) : null);
                holder.getPriceView().setText(AppUtils.formatPrice(payment != null
                        ? Double.valueOf(StringUtils.getPaidAmount(payment)) : null));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates MembershipCreditViewHolder.
        bindCreditViewHolder((MembershipCreditViewHolder) holder, i);
    }

    public static final class MembershipCreditViewHolder
            extends RecyclerView.ViewHolder {
        private TextView nameView;

        private TextView priceView;

        /**
         * Looks up both TextViews once per holder, so binding a row does no view search.
         */
        public MembershipCreditViewHolder(View itemView) {
            super(itemView);
            View firstTextView = itemView.findViewById(R.id.membership_name);
            nameView = (TextView) firstTextView;
            View lastTextView = itemView.findViewById(R.id.membership_credit_item_price);
            priceView = (TextView) lastTextView;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getPriceView() {
            return priceView;
        }
    }
}
