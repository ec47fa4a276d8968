/*
 * Binds each main service of a booking to a row showing its name, its requested therapist and a
 * line listing its add-ons. Add-ons are looked up in addOnMap by the service's id. Only when the
 * booking has a single service and the map has no entry for it does the flat addOnNames list fill
 * that line instead. Null constructor arguments become empty collections.
 */
package com.cytevik.customer.screen.confirm;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.utils.LabelProvider;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The booked services on the confirmation screen: one row per main service with its therapist
 * and, below, the names of its add-ons.
 */
public class ConfirmAppointmentAdapter extends RecyclerView.Adapter<ConfirmAppointmentAdapter.ViewHolder> {

    private final List<AppointmentService> services;
    private final List<String> addOnNames;
    private final HashMap<String, List<AppointmentService>> addOnMap;
    private final FragmentActivity activity;

    /**
     * addOnMap holds the add-ons of each main service by its service id; addOnNames are all the
     * add-on names of the booking, used for a service the map has nothing for when it is the only
     * one.
     */
    public ConfirmAppointmentAdapter(List<AppointmentService> services, List<String> addOnNames,
                                     HashMap<String, List<AppointmentService>> addOnMap, FragmentActivity activity) {
        // With these defaults, the size and map lookups never meet a null.
        this.services = services == null ? new ArrayList<>() : services;
        this.addOnNames = addOnNames == null ? new ArrayList<>() : addOnNames;
        this.addOnMap = addOnMap == null ? new HashMap<>() : addOnMap;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_service, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppointmentService appointmentService = services.get(position);
        // A service without service details gets an empty name rather than failing.
        holder.serviceName.setText(appointmentService.getService() != null ? appointmentService.getService().getName() : "");
        RequestedTherapist therapist = appointmentService.getRequestedTherapist();
        // Visibility is set in both branches because a recycled row may keep the state of the
        // service it showed before.
        if (therapist != null) {
            // The display name is used when it is non-empty; otherwise the plain name goes into
            // the "with" format string.
            String name = !TextUtils.isEmpty(therapist.getDisplayName()) ? therapist.getDisplayName() : therapist.getName();
            holder.therapistName.setText(String.format(activity.getString(R.string.with), name));
            holder.therapistName.setVisibility(View.VISIBLE);
        } else {
            holder.therapistName.setVisibility(View.GONE);
        }
        List<String> names = new ArrayList<>();
        // Any entry in the map, even an empty list, prevents the fallback below; an empty entry
        // hides the add-on line.
        List<AppointmentService> addOns = appointmentService.getService() == null ? null : addOnMap.get(appointmentService.getService().getId());
        if (addOns != null) {
            for (AppointmentService addOn : addOns) {
                if (addOn.getService() != null) {
                    names.add(addOn.getService().getName());
                }
            }
        } else if (services.size() == 1) {
            names.addAll(addOnNames);
        }
        if (names.isEmpty()) {
            holder.addOns.setVisibility(View.GONE);
        } else {
            holder.addOns.setVisibility(View.VISIBLE);
            // The label string is formatted with the current add-on term, and the names follow
            // after a space, separated by commas.
            holder.addOns.setText(String.format(activity.getString(R.string.addons_label), LabelProvider.getAddOnLabel()) + " " + TextUtils.join(", ", names));
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView serviceName;
        final TextView therapistName;
        final TextView addOns;

        ViewHolder(View itemView) {
            super(itemView);
            serviceName = itemView.findViewById(R.id.confirm_item_service_name);
            therapistName = itemView.findViewById(R.id.confirm_item_therapist);
            addOns = itemView.findViewById(R.id.confirm_item_addons);
        }
    }
}
