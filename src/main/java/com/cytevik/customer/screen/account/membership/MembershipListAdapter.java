/*
 * Turns a list of Membership objects into RecyclerView rows that show the name, end date, status
 * and credit amounts. Each bind first hides both credit label/value pairs, so a recycled row does
 * not keep another membership's credits. It then fills the text and lets updateCreditVisibility
 * show the available pair when the numbers call for it. Tapping a row reports its Membership to
 * the OnMembershipClickListener given at construction. The list is held by reference and read on
 * every bind and count, so it must not be null.
 */
package com.cytevik.customer.screen.account.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Membership;
import com.cytevik.customer.models.enums.MembershipStatus;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class MembershipListAdapter extends RecyclerView.Adapter<MembershipListAdapter.ViewHolder> {
    /**
     * The constructor replaces this starting empty list with the caller's list.
     */
    List<Membership> memberships = new ArrayList<>();
    private MembershipListAdapter.OnMembershipClickListener clickListener;

    public MembershipListAdapter(List<Membership> memberships, Context context, OnMembershipClickListener clickListener) {
        this.memberships = memberships;
        this.clickListener = clickListener;
    }

    @Override
    public MembershipListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership_new, parent, false);
        return new MembershipListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MembershipListAdapter.ViewHolder holder, int position) {
        // Hiding runs before any data is read, so if the credit check in updateCreditVisibility
        // fails, the credits stay hidden.
        hideViews(holder.tvAvailableCreditLable, holder.tvAvailableCredit, holder.tvTotalCreditLable, holder.tvTotalCredit);
        final Membership membership = memberships.get(position);

        holder.accountMembershipHeader.setText(membership.getMembershipName());
        // The end date is read with the pattern yyyy-MM-dd HH:mm:ss and printed with d MMM, yyyy
        // (day without padding, short month name, four-digit year).
        String outputDateStr = DateUtils2.formatDate(membership.getMembershipEndD(), "yyyy-MM-dd HH:mm:ss", "d MMM, yyyy");
        // A null or empty end date, or a formatted result that is null or empty, shows the
        // never-expires text instead.
        if (membership.getMembershipEndD() != null && !membership.getMembershipEndD().equals("") && outputDateStr != null && !outputDateStr.equals("")) {
            holder.expDateTv.setText(outputDateStr);
        } else {
            holder.expDateTv.setText(R.string.never_expires);
        }
        DateUtils2.parseDate(membership.getMembershipEndD(), "yyyy-MM-dd HH:mm:ss");
        try {
            // An IllegalArgumentException from the status lookup is caught and printed, and
            // statusTv keeps whatever text it already had.
            holder.statusTv.setText(MembershipStatus.getStatus(membership.getMembershipStatus()).toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        updateCreditVisibility(holder, membership);
        // A new listener is set on every bind, so a tap always carries the membership now shown in
        // this holder, not the one it first showed.
        holder.membershipFullLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMembershipClick(membership);
            }
        });

    }

    /**
     * The available-credit pair is shown only if the balance is non-null and either the balance or
     * the total credits parse above zero. The balance must be a numeric string and a missing or
     * non-numeric total counts as zero, so a balance of "0" with total "0" stays hidden.
     */
    private void updateCreditVisibility(ViewHolder holder, Membership membership) {

        if(membership.getMembershipBalance() != null && (Double.parseDouble(membership.getMembershipBalance()) > 0 || parseCredits(membership.getMembershipTotalCredits()) > 0)){
            showViews(holder.tvAvailableCreditLable, holder.tvAvailableCredit);
            holder.tvAvailableCredit.setText(AppUtils.formatPrice(Double.valueOf(membership.getMembershipBalance())));
            // A missing or non-numeric total is written as the formatted value of 0, through
            // parseCredits.
            holder.tvTotalCredit.setText(AppUtils.formatPrice(Double.valueOf(parseCredits(membership.getMembershipTotalCredits()))));
        }
    }

    /**
     * Returns 0 for null or for any string Double.parseDouble rejects. For example, "abc" gives 0
     * and "12.5" gives 12.5.
     */
    private static double parseCredits(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Each view is set to GONE, so it takes no layout space.
     */
    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        // Reads the constructor's list directly, so the row count follows that list's current
        // size.
        return memberships.size();
    }

    /**
     * MembershipFragment implements this to open the detail screen for the tapped membership.
     */
    interface OnMembershipClickListener {
        void onMembershipClick(Membership membership);
    }

    /**
     * A non-static inner class. ButterKnife fills its fields in the constructor, before any bind
     * reads them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.account_membership_header)
        TextView accountMembershipHeader;

        @BindView(R.id.exp_lable)
        TextView expLable;

        @BindView(R.id.exp_date_tv)
        TextView expDateTv;

        @BindView(R.id.status_lable)
        TextView statusLable;

        @BindView(R.id.status_tv)
        TextView statusTv;

        @BindView(R.id.membership_lyt_full)
        ConstraintLayout membershipFullLyt;

        @BindView(R.id.tv_available_credit_lable)
        TextView tvAvailableCreditLable;

        @BindView(R.id.tv_available_credit)
        TextView tvAvailableCredit;

        @BindView(R.id.tv_total_credit_lable)
        TextView tvTotalCreditLable;

        @BindView(R.id.tv_total_credit)
        TextView tvTotalCredit;

        @BindView(R.id.tv_view_membership_details)
        TextView tvViewMembershipDetails;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
