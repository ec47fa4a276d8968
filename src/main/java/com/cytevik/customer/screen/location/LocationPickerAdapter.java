/*
 * Shows Places autocomplete predictions as RecyclerView rows and passes the tapped one to an
 * OnPredictionSelectedListener. The caller's list is kept by reference and read by position in
 * onBindViewHolder and getItemCount. Each row shows the primary text and, when present, the
 * secondary text. The whole row reports its prediction, while the find label only resets its own
 * views. The constructor also builds a GoogleApiClient managed by the hosting activity.
 */
package com.cytevik.customer.screen.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class LocationPickerAdapter extends RecyclerView.Adapter<LocationPickerAdapter.ViewHolder> implements GoogleApiClient.OnConnectionFailedListener {
    String searchQuery = "";

    private OnPredictionSelectedListener listener;

    private List<AutocompletePrediction> predictions = new ArrayList<>();
    private GoogleApiClient googleApiClient;
    public LocationPickerAdapter(List<AutocompletePrediction> predictions, OnPredictionSelectedListener listener,
                                 Context context) {
        this.predictions = predictions;
        this.listener = listener;
        try {
            // The cast needs a FragmentActivity context. If the cast or the build throws, the
            // trace is printed and googleApiClient stays null, which row binding does not depend
            // on.
            googleApiClient = new GoogleApiClient
                    .Builder(context)
                    .enableAutoManage((FragmentActivity) context, 1, this)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Captured as final so each click listener reports the prediction this row was bound with.
        // Rebinding a recycled holder installs fresh listeners.
        final AutocompletePrediction prediction = predictions.get(position);

        // A null style argument returns the text without highlight spans.
        holder.itemLocationCity.setText(prediction.getPrimaryText(null));
        // When there is no secondary text the subtext view is hidden but keeps its space. A
        // recycled holder is set back to visible here, so a hidden subtext does not carry over to
        // a later row.
        if (!TextUtils.isEmpty(prediction.getSecondaryText(null))) {
            holder.itemLocationSubtext.setText(prediction.getSecondaryText(null));
            holder.itemLocationSubtext.setVisibility(View.VISIBLE);
        } else
        holder.itemLocationSubtext.setVisibility(View.INVISIBLE);
        holder.locationFullLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onPredictionSelected(prediction);
            }
        });
        holder.itemLocationFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped holder's views change, and the place id goes along to
                // clearFindState.
                holder.itemLocationFindPb.setVisibility(View.VISIBLE);
                clearFindState(holder, prediction.getPlaceId());
            }
        });
    }

    // Clears the find label; the progress bar ends up hidden again.
    private void clearFindState(final ViewHolder holder, final String s) {
        holder.itemLocationFindPb.setVisibility(View.VISIBLE);
        holder.itemLocationFind.setText("");

        holder.itemLocationFindPb.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that its layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Inner rather than static, so each holder refers to its adapter. ButterKnife fills the fields
     * in the constructor, before any bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.location_full_lyt)
        RelativeLayout locationFullLyt;
        @BindView(R.id.item_location_city)
        TextView itemLocationCity;
        @BindView(R.id.item_location_find)
        TextView itemLocationFind;
        @BindView(R.id.item_location_subtext)
        TextView itemLocationSubtext;
        @BindView(R.id.item_location_img_left)
        ImageView itemLocationImgLeft;
        @BindView(R.id.item_location_find_pb)
        ProgressBar itemLocationFindPb;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called on the main thread from a row click, with the prediction bound to that row.
     */
    public interface OnPredictionSelectedListener {
        void onPredictionSelected(AutocompletePrediction prediction);
    }
}
