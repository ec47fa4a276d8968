/*
 * Shows a list of memberships as rows giving each one's name and remaining credit. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which hand off to createHolder and bindHolder.
 * The holder binds its two text views when it is created, and bindHolder then fills them from the
 * membership at the given position.
 */
package com.cytevik.customer.screen.review;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.myhavensalon.R;

import java.util.Collections;
import java.util.List;

class MembershipCreditDialogAdapter extends RecyclerView.Adapter<MembershipCreditDialogAdapter.MembershipCreditHolder> {

    /**
     * The empty default is replaced by the list the constructor receives, and the row count is
     * read from that list on each call.
     */
    private List<Membership> memberships = Collections.emptyList();

    MembershipCreditDialogAdapter(List<Membership> memberships) {
        this.memberships = memberships;
    }

    @NonNull
    @Override
    public MembershipCreditHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull MembershipCreditHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return memberships.size();

    }

    public MembershipCreditHolder createHolder(final ViewGroup parent, int viewType) {
        // The parent supplies layout parameters, but the row is not attached here, because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.membership_credits_item, parent, false);
        return new MembershipCreditHolder(itemView);

    }

    public void bindHolder(MembershipCreditHolder holder, int position) {
        Membership membership = memberships.get(position);
        // For a null entry, the holder's text views are left untouched.
        if (null != membership) {
            holder.tvMembershipName.setText(membership.getMembershipName());
            // The content description carries the row position, e.g. the name "Gold" at position 2
            // reads "Gold : 2".
            holder.tvMembershipName.setContentDescription(membership.getMembershipName() + " : " + position);
            double membershipCreditPrice;
            // The sum of the service and other credit balances is used only when both strings are
            // non-null and non-empty, e.g. "20.50" plus "4.50" gives 25.0. Otherwise the whole
            // membership balance is parsed. Non-numeric text makes parseDouble throw
            // NumberFormatException.
            if (membership.getMembershipServiceCreditAmtBalance() != null && membership.getMembershipOtherCreditAmtBalance() != null && !TextUtils.isEmpty(membership.getMembershipServiceCreditAmtBalance()) && !TextUtils.isEmpty(membership.getMembershipOtherCreditAmtBalance()))
                membershipCreditPrice = Double.parseDouble(membership.getMembershipServiceCreditAmtBalance()) + Double.parseDouble(membership.getMembershipOtherCreditAmtBalance());
            else
                membershipCreditPrice = Double.parseDouble(membership.getMembershipBalance());

            // The price text and its spoken description come from the same formatted value.
            holder.tvMembershipCreditPrice.setText(AppUtils.formatPrice(membershipCreditPrice));
            holder.tvMembershipCreditPrice.setContentDescription(AppUtils.formatPrice(membershipCreditPrice) + " : " + position);
        }
    }

    class MembershipCreditHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.membership_name)
        TextView tvMembershipName;
        @BindView(R.id.membership_credit_item_price)
        TextView tvMembershipCreditPrice;

        public MembershipCreditHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
