/*
 * Shows each service in a package as a row with its name and a balance-of-total credit line. The
 * adapter keeps the list it is given and a context used to read the format string. Each row is
 * inflated from package_services_item, and the ViewHolder binds its views.
 */
package com.cytevik.customer.screen.account.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.packages.GuestPackageServiceViewModel;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class PackageServicesListAdapter extends RecyclerView.Adapter<PackageServicesListAdapter.ViewHolder> {


    List<GuestPackageServiceViewModel> services = new ArrayList<>();
    Context context;

    public PackageServicesListAdapter(List<GuestPackageServiceViewModel> items, Context context) {
        // Keeps the caller's list itself, not a copy; RecyclerView shows changes to it only after
        // the adapter is notified.
        services = items;
        this.context = context;
    }

    @Override
    public PackageServicesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_services_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GuestPackageServiceViewModel service = services.get(position);
        holder.serviceName.setText(service.getServiceTypeInfo().getName());
        // getBalance and getTotal must be non-null here because toString is called on them. A
        // balance of 2 and a total of 5 reach balance_services_text as "2" and "5".
        String balance = service.getBalance().toString();
        String total = service.getTotal().toString();
        holder.serviceCredits.setText(String.format(context.getString(R.string.balance_services_text), balance, total));
    }


    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * ButterKnife fills the three fields when the holder is constructed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.package_service_lyt)
        LinearLayout serviceLyt;
        @BindView(R.id.tv_service_name)
        TextView serviceName;
        @BindView(R.id.tv_service_credit)
        TextView serviceCredits;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
