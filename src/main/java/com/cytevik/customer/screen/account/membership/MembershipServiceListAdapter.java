/*
 * Shows the services that a selected membership benefit covers, one row per Service with its name.
 * MembershipServiceCategoryListAdapter creates it for the expanded benefit row and passes the
 * services list. The list is held by reference and read on each bind and count.
 */
package com.cytevik.customer.screen.account.membership;

import android.content.Context;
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

import com.cytevik.customer.models.appointment.Service;
import com.cytevik.myhavensalon.R;

import java.util.List;

public class MembershipServiceListAdapter extends RecyclerView.Adapter<MembershipServiceListAdapter.MyViewHolder> {

    private List<Service> services;


    MembershipServiceListAdapter(Context context, List<Service> services) {
        this.services = services;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cat_service_details, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A named service shows its row with the name and hides the icon beside it.
        if (services.get(position).getName() != null) {
            holder.varientLtyFull.setVisibility(View.VISIBLE);
            holder.catDetailsServiceNameIv.setVisibility(View.GONE);
            holder.catDetailsServiceName.setText(services.get(position).getName());
        } else {
            // Zero width and height collapse the row container, while the row still counts toward
            // getItemCount.
            holder.varientLtyFull.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.varient_lty_full)
        RelativeLayout varientLtyFull;

        @BindView(R.id.cat_details_serv_name)
        TextView catDetailsServiceName;

        @BindView(R.id.cat_details_serv_name_iv)
        ImageView catDetailsServiceNameIv;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

}
