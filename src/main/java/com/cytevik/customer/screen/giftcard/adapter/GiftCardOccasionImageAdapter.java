/*
 * Shows gift card occasion images in a RecyclerView where at most one row is marked selected.
 * selectedPosition holds the adapter position of that row. Binding that row makes its check
 * overlay visible and reports its Image to the ImageSelectionListener, so the report repeats on
 * every rebind of that row, not only on clicks. A click or setSelectedPosition stores the new
 * position and redraws every row with notifyDataSetChanged. With two or more images, each newly
 * created row is resized to 70% of the list's width once the list lays out.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.giftcard.Image;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.myhavensalon.R;

import java.util.ArrayList;
import java.util.List;

public class GiftCardOccasionImageAdapter extends RecyclerView.Adapter<GiftCardOccasionImageAdapter.MyViewHolder> {

    private Context context;
    private List<Image> images = new ArrayList<>();
    private ImageSelectionListener listener;
    /**
     * A value such as -1 matches no adapter position, so no row shows the check and binding never
     * calls the listener.
     */
    private int selectedPosition = -1;

    public GiftCardOccasionImageAdapter(Context context, List<Image> images, ImageSelectionListener listener, int selectedPosition) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewGroup parent1 = parent;
        final View view_test = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gc_image, parent, false);

        // With more than one image, each item takes 70% of the list width
        if (images.size() > 1) {
            // The listener waits for the next layout pass so the list width is measured, and
            // removes itself after one run; for a list 1000 px wide each row gets (1000 * 70) /
            // 100 = 700 px.
            ViewTreeObserver vto = parent.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    int parent_view_wid = parent1.getWidth();
                    parent1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int child_wid = (parent_view_wid * 70) / 100;
                    RecyclerView.LayoutParams lytp = (RecyclerView.LayoutParams) view_test.getLayoutParams();
                    lytp.width = child_wid;
                }
            });
        }
        return new MyViewHolder(view_test);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final Image image = images.get(position);

        ImageLoader.loadImage(context, image.getUrl(), holder.imgGCImage);

        // Rows are labelled for accessibility by position, e.g. the third row reads the gift card
        // image text followed by " : 2".
        holder.imgGCImage.setContentDescription(holder.itemView.getContext().getString(R.string.gift_card_image_text) + " : "
                + position);

        if (selectedPosition == position) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            listener.onImageSelected(image);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> onItemClicked(position, image, view));
    }

    private void onItemClicked(int position, Image image, View v) {
        selectedPosition = position;
        notifyDataSetChanged();
        listener.onImageSelected(image);
    }

    /**
     * Unlike a click, this does not call the listener itself; the listener hears of the new image
     * only when the selected row is bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return images == null ? 0 : images.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_gc_image)
        ImageView imgGCImage;
        @BindView(R.id.iv_gc_selected)
        ImageView ivSelected;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public interface ImageSelectionListener {
        void onImageSelected(Image image);
    }


}
