/*
 * Shows open appointment slots as rows of a day and a time, in a vertical or horizontal item
 * layout chosen once at construction, and passes a tapped slot to a TimeSlotListener. Each slot's
 * time string is parsed with the pattern yyyy-M-d'T'HH:mm:ss and formatted twice through
 * DateUtils2, once as a day and once as a time.
 */
package com.cytevik.customer.screen.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.OpenSlot;
import com.cytevik.customer.utils.CmaApplication;
import com.cytevik.customer.utils.DateUtils2;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotCommonAdapter extends RecyclerView.Adapter<TimeSlotCommonAdapter.ViewHolder> {

    List<OpenSlot> slots = new ArrayList<>();
    private TimeSlotListener listener;
    private boolean showHorizontal = false;

    public TimeSlotCommonAdapter(List<OpenSlot> slots, boolean showHorizontal, TimeSlotListener listener) {
        this.slots = slots;
        this.showHorizontal = showHorizontal;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindSlot(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The flag is fixed in the constructor and viewType is not used, so every row in one
        // adapter shares the same layout.
        if (!showHorizontal) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_timeslot, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_timeslot_horizontal, parent, false);
        }
        return new ViewHolder(view);
    }

    public void bindSlot(ViewHolder holder, int position) {

        OpenSlot slot = slots.get(position);

        // The day uses the pattern EEE, MMM d, an abbreviated weekday and month followed by the
        // day number.
        String day = DateUtils2.formatDate(slot.getTime(), "yyyy-M-d'T'HH:mm:ss", "EEE, MMM d");
        // The time format comes from DateUtils2 using the application context, and the result is
        // uppercased.
        String time = DateUtils2.formatTime(slot.getTime(), CmaApplication.getInstance().getApplicationContext(), "yyyy-M-d'T'HH:mm:ss").toUpperCase();

        holder.itemTimeslotDay.setText(day);
        holder.itemTimeslotTime.setText(time);

        holder.itemTimeslotDay.setContentDescription(day);
        holder.itemTimeslotTime.setContentDescription(time);
        // The row's description is the position, a colon, then the with string formatted with the
        // time; row 2 reads as 2: followed by that text.
        holder.quickbookRlTimeslot.setContentDescription((position) + ":" + String.format(holder.itemView.getContext().getString(R.string.with), time));
        holder.quickbookRlTimeslot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSlotSelected(slot);

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return slots != null ? slots.size() : 0;
    }

    public interface TimeSlotListener {
        public void onSlotSelected(OpenSlot openSlot);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_timeslot_day)
        TextView itemTimeslotDay;
        @BindView(R.id.item_timeslot_time)
        TextView itemTimeslotTime;
        @BindView(R.id.quickbook_rl_timeslot)
        RelativeLayout quickbookRlTimeslot;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
