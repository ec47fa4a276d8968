/*
 * Shows credit memberships as a horizontal row of cards and lets the user pick one.
 * onCreateViewHolder inflates a card into a MyViewHolder. onBindViewHolder fills in the name,
 * balance, expiry and total for the membership at that position, and shows the check mark only on
 * the selected card. A tap stores the card's position in selectedPosition and redraws every card
 * so the old check mark disappears. It then passes the membership and its position to the
 * listener. The list given to the constructor is stored as is, and binding and getItemCount read
 * it directly.
 */
package com.cytevik.customer.screen.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalRecyclerViewCreditMembershipAdapter extends RecyclerView.Adapter {
    
    /**
     * The constructor overwrites this with the caller's list.
     */
    private List<Membership> memberships = new ArrayList<>();
    private OnMembershipSelectedListener listener;
    private Context context;
    /**
     * Index of the card that shows the check mark. The starting value of -1 matches no position,
     * so no card is marked until the first tap.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { populateViewHolder((MyViewHolder)holder, position); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) { return inflateViewHolder(viewGroup,viewType); }

    /**
     * The context is used to look up strings while binding, and the listener receives every tap.
     */
    HorizontalRecyclerViewCreditMembershipAdapter(Context context,List<Membership> memberships,OnMembershipSelectedListener listener)
    {
        this.context=context;
        this.memberships=memberships;
        this.listener=listener;
    }

    // Notified when the user taps a membership card.
    interface OnMembershipSelectedListener
    {
        /**
         * Receives the tapped membership and its adapter position, after the redraw that moves the
         * check mark has been requested.
         */
        void onMembershipSelected(Membership promo, int position);
    }

    /**
     * ButterKnife.bind fills the annotated fields from the item view, so they are ready as soon as
     * the constructor returns.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tv_credit_membership_name)
        TextView tvCreditMembershipName;

        @BindView(R.id.tv_available_amount)
        TextView tvAvailableAmount;

        @BindView(R.id.tv_membership_expire_date)
        TextView tvMembershipExpireDate;

        @BindView(R.id.tv_total_amount)
        TextView tvTotalAmount;

        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public HorizontalRecyclerViewCreditMembershipAdapter.MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.membership_card_list, parent, false);

        return new HorizontalRecyclerViewCreditMembershipAdapter.MyViewHolder(itemView);
    }

    /**
     * Balance and total credits are parsed with Float.parseFloat, so a null balance or a
     * non-numeric value throws while binding; a null total counts as zero.
     */
    public void populateViewHolder(HorizontalRecyclerViewCreditMembershipAdapter.MyViewHolder myViewHolder, final int position)
    {
        myViewHolder.tvCreditMembershipName.setText(memberships.get(position).getMembershipName());

        // The balance string is parsed to a float before formatting, so "25.5" becomes 25.5f and
        // then a price string.
        myViewHolder.tvAvailableAmount.setText(AppUtils.formatPriceFloat(Float.parseFloat(memberships.get(position).getMembershipBalance())));

        String inputDateStr=memberships.get(position).getMembershipEndD();

        // Reformats the end date from the yyyy-MM-dd HH:mm:ss pattern to the day, the short month
        // name and the year.
        String expirydate= DateUtils2.convertDateFormat(inputDateStr, "yyyy-MM-dd HH:mm:ss", "d MMM, yyyy");

        // Either branch fills the same expire template. The never-expires text is used when the
        // raw end date is null or empty, or when the conversion returns null or empty.
        if((memberships.get(position).getMembershipEndD())!=null &&
                !memberships.get(position).getMembershipEndD().equals("") && expirydate!=null && !expirydate.equals("")){

            myViewHolder.tvMembershipExpireDate.setText(String.format(context.getString
                    (R.string.expire),expirydate));
        }else{
            myViewHolder.tvMembershipExpireDate.setText(String.format(context.getString
                    (R.string.expire),context.getString(R.string.never_expires)));
        }

        // R.string.total is a format string whose single argument is the formatted total amount.
        myViewHolder.tvTotalAmount.setText(context.getString(R.string.total,AppUtils.formatPriceFloat(
                Float.parseFloat(memberships.get(position).getMembershipTotalCredits() != null ? memberships.get(position).getMembershipTotalCredits() : "0"))));

        // Both visibility states are set on every bind because holders are recycled. Without the
        // GONE branch, a reused card could keep a stale check mark.
        myViewHolder.ivSelected.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, so it is the index this card had
                // when it was last bound.
                selectedPosition=position;
                // Redraws all cards, not just the tapped one. Otherwise the previously selected
                // card would keep its check mark.
                notifyDataSetChanged();
                // The listener is called without a null check, so it must be non-null.
                listener.onMembershipSelected(memberships.get(position),position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return memberships.size();
    }

}
