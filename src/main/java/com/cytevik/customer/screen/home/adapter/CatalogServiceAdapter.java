/*
 * Shows categories in a RecyclerView, one item_home_services row each, with a name, an optional
 * image and a click callback. RecyclerView calls onCreateViewHolder, which inflates a row and
 * binds its views, then onBindViewHolder, which fills the row from the category at that position.
 * A tap on the row's RelativeLayout goes to the listener with the category and the position it had
 * when bound. Whether the image area shows depends on a session setting that is read on each bind.
 */
package com.cytevik.customer.screen.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytevik.customer.models.appointment.Category;
import com.cytevik.customer.utils.AppSession;
import com.cytevik.customer.utils.ImageLoader;
import com.cytevik.customer.utils.ui.SizedImageView;
import com.cytevik.myhavensalon.R;

import java.util.List;

/**
 * This adapter display all category.
 */

public class CatalogServiceAdapter  extends RecyclerView.Adapter<CatalogServiceAdapter.ViewHolder>{
    /**
     * Kept by reference, not copied, so positions index straight into the caller's list.
     */
    private List<Category> categories;
    private Context context;
    private CatalogServiceClickListener listener;


    /**
     * The adapter calls this with no null check, so the listener passed in must be non-null.
     */
    public interface CatalogServiceClickListener
    {
         void onServiceClick(Category category, int pos);
    }

    public CatalogServiceAdapter(Context context, List<Category> catalogs, CatalogServiceClickListener listener) {
        this.context = context;
        this.categories = catalogs;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent , viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindService(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets layout params from it.
        View view = layoutInflater.inflate(R.layout.item_home_services, parent, false);
        return this.new ViewHolder(view);
    }

    public void bindService(ViewHolder holder , int pos)
    {
        // A recycled holder keeps the old name when this category has no name, because that
        // view is only set, never cleared.
        final Category category = categories.get(pos);
        String name = category.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.itemHomeserviceNameTxt.setText(name);
            Log.e("adapter service", "onBindViewHolder: " + name);
        }
        // The position is captured at bind time, so a click reports the index the row had when it
        // was last bound.
        holder.itemHomeserviceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServiceClick(category, pos);
            }
        });
        // Set on every bind, before the image load below, so each row starts from the same ratio
        // whatever the recycled holder showed before.
        holder.itemHomeServiceImgParent.setRatio(0);
        // Only the "px800" entry of the image map is used. A null map, an empty map or a map
        // without that key goes to the else branch, which clears the drawable so a recycled row
        // shows no old picture.
        if (category.getImageUrl() != null && category.getImageUrl().size() > 0 &&
                category.getImageUrl().get("px800") != null) {
            String imgUrl = category.getImageUrl().get("px800");
            ImageLoader.loadSizedImage(context, imgUrl, holder.itemHomeServiceImgParent, holder.itemHomeserviceImage, 0, true, false, false);
            holder.itemHomeserviceImage.setVisibility(View.VISIBLE);
        } else {
            holder.itemHomeserviceImage.setImageDrawable(null);
        }

        // Read on every bind, so a change to the setting shows as rows are rebound; GONE also
        // frees the space the image area would take.
        if(AppSession.getInstance().getSettings().getEnableCategoryImages())
            holder.itemHomeServiceImgParent.setVisibility(View.VISIBLE);
        else
            holder.itemHomeServiceImgParent.setVisibility(View.GONE);

    }
    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Inner holder created through this.new in inflateViewHolder; ButterKnife.bind fills the
     * annotated fields from the row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_homeservice_image)
        ImageView itemHomeserviceImage;

        @BindView(R.id.item_homeservice_name_txt)
        TextView itemHomeserviceNameTxt;

        @BindView(R.id.item_homeservice_icon_right_iv)
        ImageView itemHomeserviceIconRightIv;

        @BindView(R.id.item_homeservice_rl)
        RelativeLayout itemHomeserviceRl;

        @BindView(R.id.item_homeservice_img_parrent)
        SizedImageView itemHomeServiceImgParent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
