/*
 * Lists a guest's packages, one row each with the package name and expiry text, and reports taps
 * through PackageClickListener. PackageFragment builds it with the full list and passes itself as
 * the listener. Each bind attaches a click handler that hands that row's model to the listener,
 * which opens the details screen.
 */
package com.cytevik.customer.screen.account.packages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.models.packages.GuestPackageSummaryViewModel;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class PackagesListAdapter extends RecyclerView.Adapter<PackagesListAdapter.ViewHolder> {


    /**
     * Replaced by the constructor argument; the caller's list is kept as is, not copied.
     */
    List<GuestPackageSummaryViewModel> items = new ArrayList<>();
    Context context;

    public PackagesListAdapter(List<GuestPackageSummaryViewModel> items, Context context, PackageClickListener listener) {
        this.items = items;
        clickListener = listener;
        this.context = context;
    }

    @Override
    public PackagesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Final so that the click handler below captures the item bound at this position.
        final GuestPackageSummaryViewModel model = items.get(position);
        holder.packageName.setText(model.getPackageType().getName());
        holder.validityValue.setText(AppointmentUtils.getExpiryString(model));
        // Appends the row position to the link's content description: for link text "Details" at
        // position 2 this gives "Details : 2".
        holder.viewDetails.setContentDescription(holder.viewDetails.getText() + " : " + position);
        // The whole row is the tap target. Each rebind of a recycled holder replaces the previous
        // handler, so a tap always reports the model now shown.
        holder.packageFullLyt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onPackageClicked(model);
                    }
                });
    }

    /**
     * Set in the constructor and called for every row tap.
     */
    private PackageClickListener clickListener;

    /**
     * Package-private, so only classes in this package can implement it; PackageFragment does.
     */
    interface PackageClickListener {
        void onPackageClicked(GuestPackageSummaryViewModel packageModel);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.package_full_lyt)
        RelativeLayout packageFullLyt;
        @BindView(R.id.account_package_name)
        TextView packageName;
        @BindView(R.id.Validity_text_view)
        TextView validityTV;
        @BindView(R.id.validity)
        TextView validityValue;
        @BindView(R.id.tv_view_package_details)
        TextView viewDetails;
        @BindView(R.id.iv_view_details_arrow)
        ImageView viewDetailsArrow;
        @BindView(R.id.details_lyt)
        RelativeLayout detailsLyt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
