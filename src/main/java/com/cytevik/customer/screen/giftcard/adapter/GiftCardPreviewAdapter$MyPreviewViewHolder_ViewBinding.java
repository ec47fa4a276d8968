/*
 * Butter Knife binding for the gift card preview row holder. The constructor finds nine required
 * views in the row by id, one ImageView and eight TextViews, and assigns each to the matching
 * holder field. unbind sets all nine back to null, so the holder no longer refers to the row's
 * views. Each lookup throws at construction if the layout lacks the id or the view has another
 * type, since findRequiredViewAsType demands both.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardPreviewAdapter$MyPreviewViewHolder_ViewBinding implements Unbinder {

    private GiftCardPreviewAdapter.MyPreviewViewHolder target;

    public GiftCardPreviewAdapter$MyPreviewViewHolder_ViewBinding(GiftCardPreviewAdapter.MyPreviewViewHolder target, View source) {
        this.target = target;
        // The quoted field names only feed the error message raised when a lookup fails.
        target.imgGCImage = Utils.findRequiredViewAsType(source, R.id.gc_prev_image, "field 'imgGCImage'", ImageView.class);
        target.tvOccasionName = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_occasion_name, "field 'tvOccasionName'", TextView.class);
        target.tvGCQuantity = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_quantity, "field 'tvGCQuantity'", TextView.class);
        target.tvGCReceiverName = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_receiver_name, "field 'tvGCReceiverName'", TextView.class);
        target.tvGCReceiverEmail = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_receiver_email, "field 'tvGCReceiverEmail'", TextView.class);
        target.tvGCMessageText = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_message_text, "field 'tvGCMessageText'", TextView.class);
        target.tvGCSenderName = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_sender_name, "field 'tvGCSenderName'", TextView.class);
        target.tvGCPrice = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_price, "field 'tvGCPrice'", TextView.class);
        target.tvGCMessageLabel = Utils.findRequiredViewAsType(source, R.id.tv_gc_prev_message_label, "field 'tvGCMessageLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        GiftCardPreviewAdapter.MyPreviewViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.imgGCImage = null;
            target.tvOccasionName = null;
            target.tvGCQuantity = null;
            target.tvGCReceiverName = null;
            target.tvGCReceiverEmail = null;
            target.tvGCMessageText = null;
            target.tvGCSenderName = null;
            target.tvGCPrice = null;
            target.tvGCMessageLabel = null;
            return;
        }
        // A second unbind lands here because the first one nulls target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
