/*
 * Connects the six row views of a therapist list item to the matching fields of
 * TherapistListingAdapter.ViewHolder, and later releases them. The constructor finds each view by
 * id in the item view through Butter Knife's Utils.findRequiredViewAsType. That call fails with an
 * exception naming the field when the view is missing or has another type. unbind nulls the same
 * fields and may run only once per binding.
 */
package com.cytevik.customer.screen.therapist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class TherapistListingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TherapistListingAdapter.ViewHolder target;

  /**
   * Source is the inflated item view; all six ids must exist in it, so the layout and these ids
   * have to change together.
   */
  public TherapistListingAdapter$ViewHolder_ViewBinding(TherapistListingAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tickTherapistNameIv = Utils.findRequiredViewAsType(source, R.id.tick_therapist_name_iv, "field 'tickTherapistNameIv'", ImageView.class);
    target.tickTherapistNameTxt = Utils.findRequiredViewAsType(source, R.id.tick_therapist_name_txt, "field 'tickTherapistNameTxt'", TextView.class);
    target.itemTherapistlytFull = Utils.findRequiredViewAsType(source, R.id.item_therapistlyt_full, "field 'itemTherapistlytFull'", RelativeLayout.class);
    target.therapistPricetxt = Utils.findRequiredViewAsType(source, R.id.item_therapist_price_txt, "field 'therapistPricetxt'", TextView.class);
    target.genderIcon = Utils.findRequiredViewAsType(source, R.id.gender_image, "field 'genderIcon'", ImageView.class);
    target.strikeThroughPrice = Utils.findRequiredViewAsType(source, R.id.membership_strike_through_price, "field 'strikeThroughPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    TherapistListingAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, which makes a double release visible
    // instead of silent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tickTherapistNameIv = null;
    target.tickTherapistNameTxt = null;
    target.itemTherapistlytFull = null;
    target.therapistPricetxt = null;
    target.genderIcon = null;
    target.strikeThroughPrice = null;
  }
}
