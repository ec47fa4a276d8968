/*
 * Shows instructor filter entries as tappable rows with a display name and either a photo or
 * initials, and reports taps to the FilterChangeListener through instructorChanged. It inflates
 * item_class_filter_image, and its holder caches an image view and an avatar text view as well as
 * the background and name. During bind, the item's image URL decides whether the photo view or the
 * initials view is shown. The photo is then loaded with Glide. There is no count and no hideCount
 * option, so selection changes only the background and name colors.
 */
package com.cytevik.customer.fitnessmodule.ui.scheduleclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cytevik.customer.fitnessmodule.model.InstructorFilterItem;
import com.cytevik.customer.fitnessmodule.utils.BookingHelper;
import com.cytevik.customer.fitnessmodule.utils.navigation.CenterNameFormatter;
import com.cytevik.customer.fitnessmodule.utils.navigation.ViewExtensionsKt;
import com.cytevik.myhavensalon.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so the overrides cast the base ViewHolder to
 * InstructorFilterViewHolder.
 */
public final class InstructorFilterAdapter extends RecyclerView.Adapter {
    private final FilterChangeListener clickListener;
    /**
     * Passed to Glide.with, so image loads are tied to this context.
     */
    private final Context context;
    /**
     * Rows are drawn in list order; the list is held by reference.
     */
    private final ArrayList<InstructorFilterItem> instructorFilterData;

    /**
     * Uses the image row layout, unlike the text-only filter rows, and inflates without attaching
     * because RecyclerView attaches the row.
     */
    public InstructorFilterAdapter.InstructorFilterViewHolder createHolder(ViewGroup parent, int viewType) {
        return new InstructorFilterAdapter.InstructorFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_filter_image, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.instructorFilterData.size();
    }

    /**
     * Rebinds name, avatar, colors and listener each time, because a recycled holder still carries
     * its previous instructor's state.
     */
    public void bindHolder(InstructorFilterAdapter.InstructorFilterViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        InstructorFilterItem item = (InstructorFilterItem)this.instructorFilterData.get(position);
        // The text shown is what BookingHelper.getDisplayName returns for the item name, not the
        // raw name.
        holder.getNameView().setText((CharSequence)BookingHelper.INSTANCE.getDisplayName(item.getName()));
        String imageUrl = item.getImageUrl();
        // Show the photo only when a usable image URL is present, otherwise the initials
        if ((imageUrl != null ? CenterNameFormatter.nonBlankOrNull(imageUrl) : null) != null) {
            // Both views get a visibility call in each branch, because a recycled row may have
            // shown the other view for its previous instructor.
            ViewExtensionsKt.makeVisible(holder.getImageView());
            ViewExtensionsKt.makeGone(holder.getAvatarText());
            // centerCrop scales the image to fill the view, circleCrop then clips it to a circle,
            // and ic_profile is shown until loading finishes.
            RequestOptions requestOptions = (RequestOptions)((RequestOptions)new RequestOptions().centerCrop().circleCrop()).placeholder(R.drawable.ic_profile);
            // Calling into() on the same ImageView replaces Glide's earlier request for it, so a
            // quickly recycled row does not end up with the previous photo.
            Glide.with(this.context).load(item.getImageUrl()).apply(requestOptions).into(holder.getImageView());
        } else {
            ViewExtensionsKt.makeGone(holder.getImageView());
            ViewExtensionsKt.makeVisible(holder.getAvatarText());
            // Initials are computed from the name alone, with null passed as the second argument.
            holder.getAvatarText().setText((CharSequence)BookingHelper.INSTANCE.getInitials(item.getName(), (String)null));
        }

        // Both branches set the background and name colors, so a recycled row never keeps the
        // other state's colors.
        if (item.isSelected()) {
            CenterNameFormatter.setBackgroundColorRes(holder.getBgView(), R.color.fm_bottom_filter_bg_selected);
            CenterNameFormatter.setTextColorRes(holder.getNameView(), R.color.fm_bottom_filter_text_selected);
        } else {
            CenterNameFormatter.setBackgroundColorRes(holder.getBgView(), R.color.fm_bottom_filter_bg_default);
            CenterNameFormatter.setTextColorRes(holder.getNameView(), R.color.fm_bottom_filter_text_default);
        }

        // A fresh listener per bind ties the tap to this item.
        holder.getLayout().setOnClickListener(new InstructorFilterAdapter.ItemClickListener(holder, this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates so the typed holder is built in one place.
        return (RecyclerView.ViewHolder)this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHolder.
        this.bindHolder((InstructorFilterAdapter.InstructorFilterViewHolder)holder, position);
    }

    /**
     * Takes no hideCount because these rows have no count. A null context, list or listener throws
     * at construction, and the list is stored without copying.
     */
    public InstructorFilterAdapter(Context context, ArrayList<InstructorFilterItem> instructorFilterData, FilterChangeListener filterItemClickListener) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(instructorFilterData, "instructorFilterData");
        Intrinsics.checkParameterIsNotNull(filterItemClickListener, "filterItemClickListener");
        this.context = context;
        this.instructorFilterData = instructorFilterData;
        this.clickListener = filterItemClickListener;
    }

    // Forwards a tap on a filter row to the filter listener
    static final class ItemClickListener implements View.OnClickListener {
        private final InstructorFilterAdapter.InstructorFilterViewHolder holder;
        private final InstructorFilterAdapter adapter;
        private final InstructorFilterItem item;

        ItemClickListener(InstructorFilterAdapter.InstructorFilterViewHolder holder, InstructorFilterAdapter adapter, InstructorFilterItem item) {
            this.holder = holder;
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Position is read at tap time and can be RecyclerView.NO_POSITION (-1) if it is
            // unknown then; the item is the one captured at bind.
            this.adapter.clickListener.instructorChanged(this.holder.getAdapterPosition(), this.item);
        }
    }

    /**
     * Caches the five row views once per holder.
     */
    public static final class InstructorFilterViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout layout;
        private final TextView bgView;
        private final ImageView imageView;
        private final TextView avatarText;
        private final TextView nameView;

        public final ConstraintLayout getLayout() {
            return this.layout;
        }

        public final TextView getBgView() {
            return this.bgView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getAvatarText() {
            return this.avatarText;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public InstructorFilterViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            ConstraintLayout layoutView = (ConstraintLayout)itemView.findViewById(R.id.layout_filter_image);
            Intrinsics.checkExpressionValueIsNotNull(layoutView, "itemView.layout_filter_image");
            this.layout = layoutView;
            TextView textView = (TextView)itemView.findViewById(R.id.txt_bg);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.txt_bg");
            this.bgView = textView;
            // imgAvatar is cast to AppCompatImageView, so a different view type at that id would
            // throw here. It is stored as a plain ImageView for Glide and the visibility calls.
            AppCompatImageView avatarImage = (AppCompatImageView)itemView.findViewById(R.id.imgAvatar);
            Intrinsics.checkExpressionValueIsNotNull(avatarImage, "itemView.imgAvatar");
            this.imageView = (ImageView)avatarImage;
            textView = (TextView)itemView.findViewById(R.id.txtAvatar);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.txtAvatar");
            this.avatarText = textView;
            // Each lookup is null-checked, so a layout missing any of these ids fails at holder
            // creation instead of during bind.
            textView = (TextView)itemView.findViewById(R.id.txt_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.txt_name");
            this.nameView = textView;
        }
    }
}
