/*
 * Connects each view field of a service row's holder to its view inside the inflated row, and
 * later clears those fields. The constructor looks up every field by resource id under the given
 * source view. unbind nulls the same fields so the holder stops referring to the row's views. The
 * stored target is itself set to null on the first unbind, so a second call fails instead of
 * silently clearing nothing.
 */
package com.cytevik.customer.screen.service.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.customer.screen.customview.ExpandableTextView;
import com.cytevik.myhavensalon.R;

public class FinishServiceCategoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled. It becomes null after unbind, and that null is how a
   * repeated unbind is detected.
   */
  private FinishServiceCategoryListAdapter.ViewHolder target;

  /**
   * findRequiredViewAsType throws if an id is not found under source or the view has another type,
   * so a row layout missing any of these ids fails when the holder is created, not later when the
   * field is used.
   */
  public FinishServiceCategoryListAdapter$ViewHolder_ViewBinding(FinishServiceCategoryListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted string is only used to name the field in that failure message.
    target.itemServiceChevkImg = Utils.findRequiredViewAsType(source, R.id.item_service_chevk_img, "field 'itemServiceChevkImg'", ImageView.class);
    target.itemServiceCatTxtSel = Utils.findRequiredViewAsType(source, R.id.item_service_cat_txt_sel, "field 'itemServiceCatTxtSel'", TextView.class);
    target.serviceCatDetailPrice = Utils.findRequiredViewAsType(source, R.id.service_cat_detail_price, "field 'serviceCatDetailPrice'", TextView.class);
    target.itemServiceCatHeadCheckCl = Utils.findRequiredViewAsType(source, R.id.item_service_cat_head_check_rl, "field 'itemServiceCatHeadCheckCl'", RelativeLayout.class);
    target.itemServiceCatTxt = Utils.findRequiredViewAsType(source, R.id.item_service_cat_txt, "field 'itemServiceCatTxt'", TextView.class);
    target.serviceCatDetailDownArrow = Utils.findRequiredViewAsType(source, R.id.service_cat_detail_down_arrow, "field 'serviceCatDetailDownArrow'", ImageView.class);
    target.itemServiceCatRlHead = Utils.findRequiredViewAsType(source, R.id.item_service_cat_rl_head, "field 'itemServiceCatRlHead'", RelativeLayout.class);
    target.serviceCatDetailRv = Utils.findRequiredViewAsType(source, R.id.service_cat_detail_rv, "field 'serviceCatDetailRv'", RecyclerView.class);
    target.serviceDescMoreText = Utils.findRequiredViewAsType(source, R.id.service_cat_desc_more_text, "field 'serviceDescMoreText'", ExpandableTextView.class);
    target.serviceDuration = Utils.findRequiredViewAsType(source, R.id.service_duration, "field 'serviceDuration'", TextView.class);
    target.strikeThroughServicePrice = Utils.findRequiredViewAsType(source, R.id.service_strike_through_price, "field 'strikeThroughServicePrice'", TextView.class);
    target.infoIcon = Utils.findRequiredViewAsType(source, R.id.info_icon, "field 'infoIcon'", ImageView.class);
    target.prerequisiteLabel = Utils.findRequiredViewAsType(source, R.id.prerequisite_label, "field 'prerequisiteLabel'", TextView.class);
    target.layoutDeposit = Utils.findRequiredViewAsType(source, R.id.layout_deposit, "field 'layoutDeposit'", RelativeLayout.class);
    target.textDeposit = Utils.findRequiredViewAsType(source, R.id.text_deposit, "field 'textDeposit'", TextView.class);
    target.infoDeposit = Utils.findRequiredViewAsType(source, R.id.info_deposit, "field 'infoDeposit'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before the views are cleared, so the
    // state check passes only once.
    FinishServiceCategoryListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled here, so any field added there needs a
    // matching line in this list.
    target.itemServiceChevkImg = null;
    target.itemServiceCatTxtSel = null;
    target.serviceCatDetailPrice = null;
    target.itemServiceCatHeadCheckCl = null;
    target.itemServiceCatTxt = null;
    target.serviceCatDetailDownArrow = null;
    target.itemServiceCatRlHead = null;
    target.serviceCatDetailRv = null;
    target.serviceDescMoreText = null;
    target.serviceDuration = null;
    target.strikeThroughServicePrice = null;
    target.infoIcon = null;
    target.prerequisiteLabel = null;
    target.layoutDeposit = null;
    target.textDeposit = null;
    target.infoDeposit = null;
  }
}
