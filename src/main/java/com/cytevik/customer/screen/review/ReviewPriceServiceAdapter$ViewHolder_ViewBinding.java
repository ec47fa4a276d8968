/*
 * Looks up each view of a review price row by resource id inside the given source view and assigns
 * it to the matching field of a ReviewPriceServiceAdapter.ViewHolder. unbind later nulls those
 * same fields. The binding keeps its holder only until unbind, so unbind can succeed just once.
 */
package com.cytevik.customer.screen.review;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cytevik.myhavensalon.R;

public class ReviewPriceServiceAdapter$ViewHolder_ViewBinding
    implements Unbinder
{
    /**
     * Holder being filled; it is set to null by unbind, and that null is how a second unbind is
     * detected.
     */
    private ReviewPriceServiceAdapter.ViewHolder target;

    public ReviewPriceServiceAdapter$ViewHolder_ViewBinding(ReviewPriceServiceAdapter.ViewHolder target,
                                                            View source) {
        this.target = target;

        // The quoted field description is used in the error raised when no view with this id
        // exists in source or it is not of the requested type, so every listed id must be in the
        // row layout.
        target.itemReviewpriceServicenameTxt = butterknife.internal.Utils.findRequiredViewAsType(source,
            R.id.item_reviewprice_servicename_txt, "field 'itemReviewpriceServicenameTxt'", TextView.class);
        target.itemReviewpriceTherapistNameTxt = butterknife.internal.Utils.findRequiredViewAsType(source,
            R.id.item_reviewprice_therapist_txt, "field 'itemReviewpriceTherapistNameTxt'", TextView.class);

        target.itemReviewpriceServiceCreditTxt = butterknife.internal.Utils.findRequiredViewAsType(source,
            R.id.item_reviewprice_service_credit_txt, "field 'itemReviewpriceServiceCreditTxt'", TextView.class);
        target.itemReviewpriceServiceDiscountTxt = butterknife.internal.Utils.findRequiredViewAsType(source,
            R.id.item_reviewprice_service_discount_txt, "field 'itemReviewpriceServiceDiscountTxt'", TextView.class);
        target.itemReviewpriceServicenamePriceTxt = butterknife.internal.Utils.findRequiredViewAsType(source,
            R.id.item_reviewprice_servicename_price_txt, "field 'itemReviewpriceServicenamePriceTxt'", TextView.class);
        target.reviewpriceLtyFull = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.reviewprice_lty_full,
            "field 'reviewpriceLtyFull'", LinearLayout.class);
        target.rlMultiAddonContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.multiple_addon_review_price_container,
            "field 'rlMultiAddonContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ReviewPriceServiceAdapter.ViewHolder target = this.target;
        // A second call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binding no longer holds
        // the holder.
        this.target = null;

        target.itemReviewpriceServicenameTxt = null;
        target.itemReviewpriceTherapistNameTxt = null;

        target.itemReviewpriceServiceCreditTxt = null;
        target.itemReviewpriceServiceDiscountTxt = null;
        target.itemReviewpriceServicenamePriceTxt = null;
        target.reviewpriceLtyFull = null;
        target.rlMultiAddonContainer = null;
    }
}
