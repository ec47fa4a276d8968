/*
 * Shows a list of RequestedTherapist entries as rows, each with a single name label, and reports
 * taps on a row's label to a listener. The constructor sets that listener to the owning fragment.
 * onBindViewHolder picks the label text and attaches a click handler that hands back the therapist
 * at that position.
 */
package com.cytevik.customer.screen.queue.therapistselection;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.RequestedTherapist;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;

public class QueueTherapistSelectionAdapater extends RecyclerView.Adapter<QueueTherapistSelectionAdapater.ViewHolder> {
    ArrayList<RequestedTherapist> therapists = new ArrayList<>();
    private TherapistClickListener clickListener;


    /**
     * Keeps the given list reference, so getItemCount and binding read whatever that list holds at
     * the time.
     */
    public QueueTherapistSelectionAdapater(ArrayList<RequestedTherapist> therapists, QueueTherapistSelectionFragment therapistSelectionFragment) {
        this.therapists = therapists;
        this.clickListener = therapistSelectionFragment;
    }

    @Override
    public QueueTherapistSelectionAdapater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_queue_therapist, parent, false));
    }

    @Override
    public void onBindViewHolder(QueueTherapistSelectionAdapater.ViewHolder holder, int position) {
        final RequestedTherapist therapist = therapists.get(position);

        String therapistName = therapist.getName();
        // The display name wins when it is non-null and non-empty; for a display name of "" the
        // row shows getName instead.
        if (therapist.getDisplayName() != null && !TextUtils.isEmpty(therapist.getDisplayName()))
            therapistName = therapist.getDisplayName();

        holder.queueTherapistName.setText(therapistName);
        // A new listener is set on each bind and captures the therapist for this position, so a
        // recycled row reports the entry it currently shows.
        holder.queueTherapistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is null only if a null fragment was passed to the constructor;
                // taps are then ignored.
                if (clickListener != null)
                    clickListener.onTherapistClick(therapist);
            }
        });

    }

    @Override
    public int getItemCount() {
        return therapists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.queue_therapist_name)
        TextView queueTherapistName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    public interface TherapistClickListener {
        void onTherapistClick(RequestedTherapist requestedTherapist);
    }

}
