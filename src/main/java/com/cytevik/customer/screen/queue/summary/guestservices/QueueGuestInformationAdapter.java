/*
 * Shows one card per booking in a RecyclerView: the guest's name with a gender icon, the names of
 * the booked services, and the requested therapist with an icon and optional gender colours.
 * onCreateViewHolder inflates the row and stores the parent's Context. onBindViewHolder later uses
 * that Context to inflate service rows and read the default therapist label, so binding relies on
 * a holder having been created first. The adapter keeps the list it is given rather than a copy,
 * and its item count is that list's size.
 */
package com.cytevik.customer.screen.queue.summary.guestservices;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.booking.AppointmentUtils;
import com.cytevik.customer.models.appointment.AppointmentService;
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.customer.models.appointment.Service;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.customer.models.queue.direction.QueueBookingInitializationModel;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QueueGuestInformationAdapter extends RecyclerView.Adapter<QueueGuestInformationAdapter.ViewHolder> {


    /**
     * Null until the first onCreateViewHolder call, which sets it from the parent view.
     */
    private Context context;
    List<QueueBookingInitializationModel> bookingList = new ArrayList<>();

    /**
     * Stores the caller's list itself. Removing or adding items in that list changes what later
     * binds and counts read.
     */
    public QueueGuestInformationAdapter(List<QueueBookingInitializationModel> bookingList) {
        this.bookingList = bookingList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_guest_services, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        // Overwritten on each holder creation with the same parent's Context, which
        // onBindViewHolder then reads.
        context= parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(QueueGuestInformationAdapter.ViewHolder holder, int position) {
        View v;
        // Recycled holders still contain the service rows of their previous item
        holder.queuSummaryServiceLl.removeAllViews();
        // Inflates one service row per AppointmentService, in list order. For example, a booking
        // with three services gets three name rows. The service list must not be null, and each
        // entry must have a Service.
        for (AppointmentService appointmentService : bookingList.get(position).getServiceList()) {
            v = LayoutInflater.from(context).inflate(R.layout.item_queue_service_list, holder.queuSummaryServiceLl, false);
            final TextView serviceNameTv = (TextView) v.findViewById(R.id.queue_service_name);
            Service service = appointmentService.getService();
            // A non-empty display name wins; a null or empty one falls back to the service's plain
            // name.
            if (service.getDisplayName() != null && !TextUtils.isEmpty(service.getDisplayName())) {
                serviceNameTv.setText(service.getDisplayName());
            } else {
                serviceNameTv.setText(service.getName());
            }
            holder.queuSummaryServiceLl.addView(v);
        }

        Guest guest = bookingList.get(position).getGuest();
        holder.queuSummaryGuestName.setText(AppointmentUtils.getGuestFullName(bookingList.get(position).getGuest()));
        // A null guest, or a gender equal to neither the MALE nor the FEMALE value, gets the
        // neutral guest icon.
        if (guest != null && guest.getGender() == Gender.MALE.getValue()) {
            holder.queuSimmaryIconIv.setImageResource(R.drawable.ic_male_guest);
        } else if (guest != null && guest.getGender() == Gender.FEMALE.getValue()) {
            holder.queuSimmaryIconIv.setImageResource(R.drawable.ic_female_guest);
        } else {
            holder.queuSimmaryIconIv.setImageResource(R.drawable.ic_any_guest);
        }

        RequestedTherapist requestedTherapist = bookingList.get(position).getRequestedTherapist();
        // Starts as the any-therapist label. It stays so when no therapist was requested, or when
        // both the display name and the first name are empty.
        String therapistName = context.getResources().getString(R.string.therapist_any_lable);
        if (requestedTherapist != null) {
            if (requestedTherapist.getDisplayName() != null && !TextUtils.isEmpty(requestedTherapist.getDisplayName())) {
                therapistName = requestedTherapist.getDisplayName();
            } else if (!TextUtils.isEmpty(requestedTherapist.getFirstName())) {
                therapistName = AppointmentUtils.getTherapistFullName(requestedTherapist);
            }

            // The icon tint and text colour go back to the body colour first, because a recycled
            // holder may still carry a gender colour from an earlier item. The gender branches
            // below override these only when the app settings enable therapist gender colours.
            holder.queuSummaryTherapistIconIv.setColorFilter(ContextCompat.getColor(holder.queuSummaryTherapistIconIv.getContext(), R.color.body_text_color));
            holder.queuSummaryTherapistNameTv.setTextColor(ContextCompat.getColor(holder.queuSummaryTherapistNameTv.getContext(), R.color.body_text_color));

            if (requestedTherapist.getGender() == Gender.MALE.getValue()) {
                holder.queuSummaryTherapistIconIv.setImageResource(R.drawable.ic_therapist_male);
                if (AppSession.getInstance().getAppSettings().getEnableTherapistGenderColor()) {
                    holder.queuSummaryTherapistIconIv.setColorFilter(ContextCompat.getColor(holder.queuSummaryTherapistIconIv.getContext(), R.color.all_gender_male));
                    holder.queuSummaryTherapistNameTv.setTextColor(ContextCompat.getColor(holder.queuSummaryTherapistNameTv.getContext(), R.color.all_gender_male));
                }

            } else if (requestedTherapist.getGender() == Gender.FEMALE.getValue()) {
                holder.queuSummaryTherapistIconIv.setImageResource(R.drawable.ic_therapist_female);
                if (AppSession.getInstance().getAppSettings().getEnableTherapistGenderColor()) {
                    holder.queuSummaryTherapistIconIv.setColorFilter(ContextCompat.getColor(holder.queuSummaryTherapistIconIv.getContext(), R.color.all_gender_female));
                    holder.queuSummaryTherapistNameTv.setTextColor(ContextCompat.getColor(holder.queuSummaryTherapistNameTv.getContext(), R.color.all_gender_female));
                }
            } else {
                // A gender value other than male or female gets the neutral therapist icon and
                // keeps the body colour set above.
                holder.queuSummaryTherapistIconIv.setImageResource(R.drawable.ic_therapist_any);
            }
        }

        // Set after all branches, so each row shows either the resolved name or the default label.
        holder.queuSummaryTherapistNameTv.setText(therapistName);

    }

    @Override
    public int getItemCount() {
        return bookingList.size();
    }

    /**
     * ButterKnife fills these fields in the constructor, so they are ready as soon as
     * onCreateViewHolder returns the holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.queu_simmary_icon_iv)
        ImageView queuSimmaryIconIv;
        @BindView(R.id.queu_summary_guest_name)
        TextView queuSummaryGuestName;
        @BindView(R.id.queu_summary_service_lable_tv)
        TextView queuSummaryServiceLableTv;
        @BindView(R.id.queu_summary_service_ll)
        LinearLayout queuSummaryServiceLl;
        @BindView(R.id.queu_summary_therapist_icon_iv)
        ImageView queuSummaryTherapistIconIv;
        @BindView(R.id.queu_summary_therapist_name_tv)
        TextView queuSummaryTherapistNameTv;
        @BindView(R.id.queue_service_summary)
        CardView queueServiceSummary;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
