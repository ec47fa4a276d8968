/*
 * Shows a guest's profiles as a list of rows (name, a gender icon, and a "myself" label on the
 * first row in multiple-selection mode) and keeps the picked profiles as a set of ids. Taps reach
 * toggle only in selection mode; toggle updates the id set, tells the listener, then rebinds every
 * row so each row's selected state follows the set.
 */
package com.cytevik.customer.screen.queue.guest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytevik.customer.models.appointment.Guest;
import com.cytevik.customer.models.enums.Gender;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of a guest's profiles. With multiple selection any number can be picked and the first
 * profile is the user ("myself"); otherwise picking one drops the previous pick. Outside selection
 * mode the grid only shows the profiles. The listener hears every pick and drop; the list of
 * preselected guests is read, never changed.
 */
public class QueueGuestProfileAdapter extends RecyclerView.Adapter<QueueGuestProfileAdapter.ViewHolder> {

    /**
     * Callbacks from toggle, made on the click's thread: selected when a profile joins the set,
     * deselected when a profile already in it is tapped again.
     */
    public interface GuestSelectionListener {
        void onGuestSelected(Guest guest);

        void onGuestDeselected(Guest guest);
    }

    /**
     * A null list becomes an empty one, so getItemCount and binding need no null check; a non-null
     * list is held as passed, not copied.
     */
    private final List<Guest> guests;
    private final GuestSelectionListener listener;
    private final boolean multipleSelection;
    private final boolean selectionMode;
    /**
     * Selection is matched by guest id, not by object, so a preselected guest matches the row of a
     * different Guest instance with the same id.
     */
    private final Set<String> selectedIds = new HashSet<>();

    public QueueGuestProfileAdapter(List<Guest> guests, GuestSelectionListener listener, boolean multipleSelection,
                                    List<Guest> selectedGuests, boolean selectionMode) {
        this.guests = guests == null ? new ArrayList<Guest>() : guests;
        this.listener = listener;
        this.multipleSelection = multipleSelection;
        this.selectionMode = selectionMode;
        // Only the preselected guests' ids are taken; the list itself is not kept.
        if (selectedGuests != null) {
            for (Guest guest : selectedGuests) {
                selectedIds.add(guest.getId());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_guest_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Guest guest = guests.get(position);
        // The trim drops the trailing space when there is no last name, so a first name "Ana" with
        // a null last name shows "Ana".
        String lastName = guest.getLastName() == null ? "" : guest.getLastName();
        holder.itemGuestnameTv.setText((guest.getFirstName() + " " + lastName).trim());
        // Visibility is set on every bind because rows are recycled and a reused row-0 view could
        // otherwise keep its label.
        holder.itemGuestnameRelationTv.setVisibility(multipleSelection && position == 0 ? View.VISIBLE : View.GONE);
        holder.itemGuestnameRelationTv.setText(R.string.myself);

        // An unset gender counts as 0; a value that matches neither MALE nor FEMALE gets the
        // neutral icon.
        int gender = guest.getGender() == null ? 0 : guest.getGender();
        if (gender == Gender.MALE.getValue()) {
            holder.itemGuestIv.setImageResource(R.drawable.ic_male_guest);
        } else if (gender == Gender.FEMALE.getValue()) {
            holder.itemGuestIv.setImageResource(R.drawable.ic_female_guest);
        } else {
            holder.itemGuestIv.setImageResource(R.drawable.ic_any_guest);
        }

        // The selected state is reset on each bind so recycled rows never keep another guest's
        // state.
        holder.itemView.setSelected(selectedIds.contains(guest.getId()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggle(guest);
                }
            }
        });
    }

    /**
     * Single mode with A picked, tapping B: remove(B) fails, clear drops A without an
     * onGuestDeselected call, then B is added and reported as selected.
     */
    private void toggle(Guest guest) {
        if (selectedIds.remove(guest.getId())) {
            listener.onGuestDeselected(guest);
        } else {
            if (!multipleSelection) {
                selectedIds.clear();
            }
            selectedIds.add(guest.getId());
            listener.onGuestSelected(guest);
        }
        // Every row is rebound, since one tap can also unselect a different row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return guests.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemGuestIv;
        final TextView itemGuestnameTv;
        final TextView itemGuestnameRelationTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemGuestIv = itemView.findViewById(R.id.item_guest_iv);
            itemGuestnameTv = itemView.findViewById(R.id.item_guestname_tv);
            itemGuestnameRelationTv = itemView.findViewById(R.id.item_guestname_relation_tv);
        }
    }
}
