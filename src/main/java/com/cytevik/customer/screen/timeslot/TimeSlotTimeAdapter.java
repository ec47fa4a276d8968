/*
 * Shows a flat list of OpenSlot entries as two kinds of row: view type 1 is a day-part header that
 * spans all grid columns and shows its getTime text unchanged, and any other value is a tappable
 * time. The fragment supplies the list, headers already inserted, and the selection listener. The
 * highlight is not stored here: each bind compares the slot's time with the selected slot in
 * AppSession, ignoring case. So the listener must store the selection there before the list is
 * redrawn.
 */
package com.cytevik.customer.screen.timeslot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for time slots and their day-part headers - using RecyclerView
 * <p>
 */

public class TimeSlotTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is used directly; a null list would make getItemCount
     * throw.
     */
    private List<OpenSlot> slots = new ArrayList<>();
    /**
     * Set from the parent in onCreateViewHolder, which runs before any bind, and used for time
     * formatting and colours.
     */
    private Context context;
    private SlotSelectionListener listener;
    private String selectedTime;

    public interface SlotSelectionListener {
        void onSlotSelected(OpenSlot slot);
    }

    public TimeSlotTimeAdapter(SlotSelectionListener listener, List<OpenSlot> slots) {
        this.listener = listener;
        this.slots = slots;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_day_text, parent, false);
           DayStatusHolder vh = new DayStatusHolder(v);
            // The cast relies on the RecyclerView having a StaggeredGridLayoutManager; setFullSpan
            // makes the header take a whole row.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            return vh;
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lyt_timing, parent, false);
            TimeHolder vh = new TimeHolder(v);
            return vh;
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            bindDayStatus((DayStatusHolder) holder, position);
        } else {
            bindTimeSlot((TimeHolder) holder, position);
        }
    }

    private void bindDayStatus(DayStatusHolder holder, int position) {
        String status = slots.get(position).getTime();
        holder.txtDayTime.setText(status);
    }

    private void bindTimeSlot(TimeHolder holder, int position) {
        // formatTime turns the raw slot time into display text, which is shown upper-cased.
        final String time = DateUtils2.formatTime(slots.get(position).getTime(), context);

        holder.txtTime.setText(time.toUpperCase());

        // Selection is matched by time string, so two slots with the same time would both be
        // highlighted.
        if (AppSession.getInstance().getSelectedSlot() != null && slots.get(position).getTime().equalsIgnoreCase(AppSession.getInstance().getSelectedSlot().getTime())) {
            holder.txtTime.setSelected(true);
            holder.txtTime.setTextColor(context.getResources().getColor(R.color.button_foreground_color));
        } else {
            holder.txtTime.setSelected(false);
            holder.txtTime.setTextColor(context.getResources().getColor(R.color.body_text_color));
        }

        holder.txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; the size check skips the tap if the
                // list has shrunk since then.
                if (slots != null && position < slots.size()) {
                    selectedTime = slots.get(position).getTime();
                    // The fragment stores the selection and may reserve it; notifyDataSetChanged
                    // then rebinds every row so the highlight moves.
                    listener.onSlotSelected(slots.get(position));
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every view type other than 1 is reported as 2, a time slot.
        if (slots.get(position).getViewType() == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    public class TimeHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtTime)
        TextView txtTime;

        public TimeHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public class DayStatusHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtDayTime)
        TextView txtDayTime;

        public DayStatusHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

}
