/*
 * Lists the services in a booking as rows with a name and a delete icon, and routes confirmed
 * deletions to a ServiceActionListener. Each row takes its name from the variant or the service,
 * hides the icon when AppUtils reports services that depend on the entry, and on a tap asks for
 * confirmation through DialogUtils. The adapter never removes entries itself, so rows change only
 * when the listener changes the list and the adapter is notified.
 */
package com.cytevik.customer.screen.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.appointment.ServiceBookedModel;
import com.cytevik.customer.models.appointment.Variant;
import com.cytevik.customer.utils.AppUtils;
import com.cytevik.customer.utils.DialogUtils;
import com.cytevik.myhavensalon.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class ServiceDialogAdapter extends RecyclerView.Adapter<ServiceDialogAdapter.ViewHolder> {

    List<ServiceBookedModel> serviceList = new ArrayList<>();
    private ServiceActionListener listener;
    private Context context;

    public ServiceDialogAdapter(List<ServiceBookedModel> serviceList, ServiceActionListener listener, Context context) {
        // The caller's list is kept by reference, not copied, so later changes to it show up here
        // once the adapter is notified.
        this.serviceList = serviceList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindServiceRow(holder, position);
    }

    /**
     * viewType is ignored; every row uses item_service_delete, inflated without attaching so
     * RecyclerView can add it.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_delete, parent, false));
    }

    public void bindServiceRow(final ViewHolder holder, final int position) {

        List<String> dependentServie = new ArrayList<>();
        Variant variant = serviceList.get(position).getVariant();
        Service service = serviceList.get(position).getService();
        // The variant name wins over the service name; if neither is non-empty the text is not set
        // at all.
        if (variant != null && !TextUtils.isEmpty(variant.getName())) {
            holder.itemServiceNameTxt.setText(variant.getName());
        } else if (service != null && !TextUtils.isEmpty(service.getName())) {
            holder.itemServiceNameTxt.setText(service.getName());
        }



        Timber.d("pos layout build   :  ");

        // Dependents are looked up by the service when the entry has one and by the variant
        // otherwise, the reverse of the naming order: an entry holding both is named after its
        // variant but checked through its service.
        if (serviceList.size() > 0 && serviceList.get(position).getService() != null) {
            dependentServie = AppUtils.getDependentServiceNames(service, null);

        } else if (serviceList.size() > 0 && serviceList.get(position).getVariant() != null) {
            dependentServie = AppUtils.getDependentServiceNames(null, variant);
        }

        // Hide the delete icon when other services depend on this one
        if (dependentServie != null && dependentServie.size() > 0) {
            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without the icon
            // line up.
            holder.itemServiceDelIv.setVisibility(View.INVISIBLE);
        } else {
            holder.itemServiceDelIv.setVisibility(View.VISIBLE);
        }




        holder.itemServiceDelIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Timber.d("pos clicked   :  " + holder.getAdapterPosition());
                Timber.d("pos clicked   :  " + position);
                Timber.d("pos clicked   :  " + serviceList.size());
                // position was fixed when the row was bound, so these checks keep get from running
                // past the end if the list has since shrunk.
                if (serviceList.isEmpty()) {
                    return;
                } else if (position < serviceList.size()) {
                    if (serviceList.get(position).getVariant() != null) {
                        // The content description becomes the entry's name followed by the deleted
                        // string, set before the dialog is shown.
                        holder.itemServiceDelIv.setContentDescription(serviceList.get(position).getVariant().getName() + context.getString(R.string.deleted));
                    } else if (serviceList.get(position).getService() != null) {
                        holder.itemServiceDelIv.setContentDescription(serviceList.get(position).getService().getName() + context.getString(R.string.deleted));
                    }
                    DialogUtils.showConfirmDialog(context,
                            context.getString(R.string.delete_service_lable),
                            context.getString(R.string.yes),
                            context.getString(R.string.no),
                            new DialogUtils.DialogClickListener() {
                                @Override
                                public void onClickDialog(boolean yes) {
                                    if (yes) {
                                        // With one entry left, onLastServiceRemoved runs first and
                                        // onServiceRemoved follows for the same entry; with two or
                                        // more, only onServiceRemoved runs.
                                        if (serviceList.size() == 1) {
                                            listener.onLastServiceRemoved();
                                        }
                                        listener.onServiceRemoved(serviceList.get(position));
                                    }
                                }
                            });
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_service_name_txt)
        TextView itemServiceNameTxt;
        @BindView(R.id.item_service_del_iv)
        ImageView itemServiceDelIv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ServiceActionListener {
        void onServiceRemoved(ServiceBookedModel mServiceModel);

        void onDialogDismissed();

        void onLastServiceRemoved();
    }
}
