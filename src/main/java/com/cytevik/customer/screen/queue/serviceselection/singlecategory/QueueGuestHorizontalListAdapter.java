/*
 * Shows guests as a row of items and marks one of them as selected by position. The selected
 * position comes from the constructor or from setSelectedPosition, and a tap changes it. Both a
 * tap and each bind of the selected row pass that guest to the listener. A tap redraws all rows,
 * so the selection lives only in selectedPosition and not in the holders.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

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
import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class QueueGuestHorizontalListAdapter extends RecyclerView.Adapter<QueueGuestHorizontalListAdapter.ViewHolder> {

    public interface GuestSelectionListener {
        public void onGuestSelected(Guest guest);
    }

    List<Guest> guests = new ArrayList<>();
    private GuestSelectionListener listener;
    /**
     * -1 matches no position, so no row is marked until one is chosen.
     */
    int selectedPosition = -1;

    public QueueGuestHorizontalListAdapter(List<Guest> guests, GuestSelectionListener
            selectionListener, int position) {
        this.guests = guests;
        this.listener = selectionListener;
        this.selectedPosition = position;
    }

    @Override
    public QueueGuestHorizontalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                                int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_queue_guest_list, parent, false);
        QueueGuestHorizontalListAdapter.ViewHolder viewHolder = new QueueGuestHorizontalListAdapter
                .ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final QueueGuestHorizontalListAdapter.ViewHolder holder, final
    int position) {
        holder.itemGuestnameTv.setText(AppointmentUtils.getGuestFullName(guests.get(position)));
        // With exactly one guest the whole item is hidden, so there is nothing to pick; with two
        // or more, every item is visible.
        holder.itemGuestFull.setVisibility(guests.size() == 1 ? View.GONE : View.VISIBLE);

        // The relation label is changed only when there are several guests: shown on position 0
        // and hidden on the rest. With one guest, it keeps whatever visibility it already had.
        if (guests.size() > 1) {
            holder.itemGuestnameRelationTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

        // The boxed gender is compared against the male and female enum values; any other value
        // gets the neutral icon.
        if (guests.get(position).getGender().intValue() == Gender.MALE.getValue()) {
            holder.itemGuestIv.setImageResource(R.drawable.ic_male_guest);
        } else if (guests.get(position).getGender().intValue() == Gender.FEMALE.getValue()) {
            holder.itemGuestIv.setImageResource(R.drawable.ic_female_guest);
        } else {
            holder.itemGuestIv.setImageResource(R.drawable.ic_any_guest);
        }

        // The listener is called on every bind of the selected row, not only when the selection
        // changes, so it can receive the same guest repeatedly, for example after each
        // notifyDataSetChanged.
        if (selectedPosition == position) {
            holder.itemGuestFull.setSelected(true);
            if(listener != null) {
                listener.onGuestSelected(guests.get(position));
            }
        } else {
            holder.itemGuestFull.setSelected(false);
        }

        holder.itemGuestFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the tap before the redraw, and the redraw then binds the
                // newly selected row, which calls the listener again for the same guest.
                listener.onGuestSelected(guests.get(position));
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return guests.size();
    }

    /**
     * Updates the selection and notifies the listener without a redraw, so the marked row changes
     * only on the next bind; position must be a valid index into guests.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        listener.onGuestSelected(guests.get(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_guest_iv)
        ImageView itemGuestIv;
        @BindView(R.id.item_guestname_tv)
        TextView itemGuestnameTv;
        @BindView(R.id.item_guestname_relation_tv)
        TextView itemGuestnameRelationTv;
        @BindView(R.id.item_guest_full)
        RelativeLayout itemGuestFull;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
