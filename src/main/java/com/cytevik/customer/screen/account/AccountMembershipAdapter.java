/*
 * Shows one card per membership: a header with the membership name, followed by one inflated row
 * per benefit showing its name and a balance-over-quantity text.
 */
package com.cytevik.customer.screen.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.membership.Balance;
import com.cytevik.customer.models.membership.MembershipBalanceResponse;
import com.cytevik.myhavensalon.R;

import java.util.List;

public class AccountMembershipAdapter extends RecyclerView.Adapter {
    /**
     * Read directly by getItemCount and bindMembership, so it must be assigned before the adapter
     * is attached to a RecyclerView.
     */
    List<MembershipBalanceResponse> memberships;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMembership((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * RecyclerView always creates a holder before binding it, so context is set by the time
     * bindMembership uses it.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int i) {
        // Keep the context used later to inflate the balance rows
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_membership, parent, false);
        return new ViewHolder(itemView);
    }
    /**
     * The header comes from the first Balance, so each membership's balance list must be
     * non-empty.
     */
    public void bindMembership(ViewHolder holder, int position) {
            holder.accountMembershipHeader.setText(memberships.get(position).getBalance().get(0).getMembershipName());
            // Holders are recycled, so rows left by an earlier binding are removed first; without
            // this, rows would pile up on each rebind.
            holder.holderBalace.removeAllViews();
            for (Balance balance : memberships.get(position).getBalance()) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_balace_membership, holder.holderBalace, false);
                TextView service = (TextView) item.findViewById(R.id.membership_ser_name);
                TextView balanceText = (TextView) item.findViewById(R.id.membership_ser_bal);
                service.setText(balance.getBenefitName());
                // Balance and quantity are passed as strings into the balance_txt format; for
                // example, balance 3 and quantity 5 fill its two placeholders with "3" and "5".
                balanceText.setText(String.format(context.getResources().getString(R.string.balance_txt), "" + balance.getBalance(),""+balance.getQuantity()));
                holder.holderBalace.addView(item);
            }


    }

    @Override
    public int getItemCount() {
        return memberships.size();
    }

    /**
     * Inner (non-static) class; ButterKnife.bind in the constructor fills the three fields from
     * the item view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_membership_header)
        TextView accountMembershipHeader;
        @BindView(R.id.holder_balace)
        LinearLayout holderBalace;
        @BindView(R.id.membership_lyt_full)
        LinearLayout membershipLytFull;
        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
