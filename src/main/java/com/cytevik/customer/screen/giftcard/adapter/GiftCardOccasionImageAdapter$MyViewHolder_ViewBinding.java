/*
 * Butter Knife binding for the occasion image row holder. The constructor looks up both ImageViews
 * in the row's view and writes them into the holder's fields, and unbind releases them.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardOccasionImageAdapter$MyViewHolder_ViewBinding implements Unbinder {

    private GiftCardOccasionImageAdapter.MyViewHolder target;

    public GiftCardOccasionImageAdapter$MyViewHolder_ViewBinding(GiftCardOccasionImageAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.imgGCImage = Utils.findRequiredViewAsType(source, R.id.iv_gc_image, "field 'imgGCImage'", ImageView.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_gc_selected, "field 'ivSelected'", ImageView.class);
    }

    @Override
    public void unbind() {
        GiftCardOccasionImageAdapter.MyViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.imgGCImage = null;
            target.ivSelected = null;
            return;
        }
        // Only a second unbind reaches this line, because the first call nulls target, so each
        // binding can be released once.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
