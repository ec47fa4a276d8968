/*
 * Lists a membership's benefit balances, one row per Balance, where a single selected row can
 * expand to show the services its benefit covers. The caller supplies the balances, the services
 * of the selected benefit and the selected position, with -1 for none. Tapping the header of an
 * unselected row only reports the benefit id and position through OnBenefitSelectedListener.
 * Tapping the selected row's header opens or closes its already built service list.
 * onBindViewHolder builds the nested MembershipServiceListAdapter only at selectedPosition and
 * clears the nested list on every other row.
 */
package com.cytevik.customer.screen.account.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.membership.Balance;
import com.cytevik.myhavensalon.R;

import java.text.DecimalFormat;
import java.util.List;

public class MembershipServiceCategoryListAdapter extends RecyclerView.Adapter<MembershipServiceCategoryListAdapter.MyViewHolder> {

    /**
     * Holds the services of the selected benefit only; the expanded row reads this list.
     */
    private List<Service> services;
    private Context context;
    /**
     * -1 means no row is expanded. The constructor replaces this default with the caller's value.
     */
    private int selectedPosition = -1;
    private List<Balance> balances;
    private OnBenefitSelectedListener benefitListener;

    MembershipServiceCategoryListAdapter(Context context, List<Balance> balances, List<Service> services, OnBenefitSelectedListener benefitListener, int selectedPosition) {
        this.context = context;
        this.balances = balances;
        this.services = services;
        this.benefitListener = benefitListener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_membership_service_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Balance balance = balances.get(position);
        // Only a category benefit that does not cover all services gets the clickable header. For
        // example, isCategory true with getAllServices false shows itemServiceCatRlHead. Any other
        // combination shows itemServiceCatHeadCheckRl.
        if (balance.isCategory() && !balance.getAllServices()) {
            holder.itemServiceCatRlHead.setVisibility(View.VISIBLE);
            holder.itemServiceCatHeadCheckRl.setVisibility(View.GONE);

        } else {
            holder.itemServiceCatRlHead.setVisibility(View.GONE);
            holder.itemServiceCatHeadCheckRl.setVisibility(View.VISIBLE);
        }
        // Both header texts are set to the same value, so the row reads the same whichever header
        // is visible.
        if (balance.getAllServices()) {
            holder.itemServiceCatTxt.setText(context.getResources().getString(R.string.all_services_can_be_availed_text));
            holder.itemServiceCatTxtSel.setText(context.getResources().getString(R.string.all_services_can_be_availed_text));
        } else {
            holder.itemServiceCatTxt.setText(balance.getBenefitName());
            holder.itemServiceCatTxtSel.setText(balance.getBenefitName());
        }

        // The pattern 0.### prints up to three decimals and drops trailing zeros: 3.0 shows as 3,
        // 2.5 as 2.5, and 1.23456 as 1.235.
        DecimalFormat decimalFormat = new DecimalFormat("0.###");
        // The service_availability format takes the balance first and the quantity second, and
        // both availability views get the same string.
        holder.serviceCatDetailPrice.setText(String.format(context.getString(R.string.service_availability), String.valueOf(decimalFormat.format(balance.getBalance())), String.valueOf(decimalFormat.format(balance.getQuantity()))));
        holder.serviceCatMembershipAvailable.setText(String.format(context.getString(R.string.service_availability), String.valueOf(decimalFormat.format(balance.getBalance())), String.valueOf(decimalFormat.format(balance.getQuantity()))));
        // position is captured at bind time, so the listener reports this row's position as of its
        // last bind.
        holder.itemServiceCatRlHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an unselected row the adapter changes no views and leaves the response to
                // the listener.
                if (selectedPosition != position) {
                    benefitListener.onBenefitSelected(balance.getBenefitId(), position);
                } else {
                    // Toggle the already loaded service list of the selected benefit
                    if (holder.serviceCatDetailRv.getVisibility() == View.VISIBLE) {
                        holder.serviceCatDetailDownArrow.setImageResource(R.drawable.down_arrow);
                        holder.serviceCatDetailRv.setVisibility(View.GONE);
                    } else {
                        holder.serviceCatDetailDownArrow.setImageResource(R.drawable.up_arrow);
                        holder.serviceCatDetailRv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // When selectedPosition is -1, no position matches, so every row takes the else branch.
        if (selectedPosition != -1 && selectedPosition == position) {
            MembershipServiceListAdapter adapter = new MembershipServiceListAdapter(context, services);
            LinearLayoutManager locationLayoutManager = new LinearLayoutManager(context);
            holder.serviceCatDetailRv.setLayoutManager(locationLayoutManager);
            holder.serviceCatDetailRv.setAdapter(adapter);
            // With no services, the selected row stays collapsed. A size of 0 gives a down arrow
            // and a GONE list.
            holder.serviceCatDetailDownArrow.setImageResource(services.size() > 0 ? R.drawable.up_arrow : R.drawable.down_arrow);
            holder.serviceCatDetailRv.setVisibility(services.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Dropping the adapter keeps a recycled holder from showing the selected row's service
            // list.
            holder.serviceCatDetailRv.setAdapter(null);
            holder.serviceCatDetailRv.setVisibility(View.GONE);
            holder.serviceCatDetailDownArrow.setImageResource(R.drawable.down_arrow);
        }

    }

    @Override
    public int getItemCount() {

        return balances.size();
    }

    public interface OnBenefitSelectedListener {
        /**
         * benefitId comes from the tapped row's Balance, and position is that row's position as of
         * its last bind.
         */
        void onBenefitSelected(String benefitId, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.service_cat_detail_price)
        TextView serviceCatDetailPrice;
        @BindView(R.id.item_service_cat_head_check_rl)
        RelativeLayout itemServiceCatHeadCheckRl;
        @BindView(R.id.item_service_cat_txt)
        TextView itemServiceCatTxt;
        @BindView(R.id.item_service_cat_txt_sel)
        TextView itemServiceCatTxtSel;
        @BindView(R.id.service_cat_detail_down_arrow)
        ImageView serviceCatDetailDownArrow;
        @BindView(R.id.item_service_cat_rl_head)
        RelativeLayout itemServiceCatRlHead;
        @BindView(R.id.service_cat_detail_rv)
        RecyclerView serviceCatDetailRv;
        @BindView(R.id.service_cat_membership_available)
        TextView serviceCatMembershipAvailable;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

}
