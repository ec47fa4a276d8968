/*
 * Fills the view fields of a ServiceCategoryListAdapter.ViewHolder from an inflated row, and later
 * clears them. The constructor looks up sixteen views by id in the source view and assigns each
 * one to the matching holder field. Calling unbind reverses this. The two calls must come in that
 * order, once each, because a second unbind throws.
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

public class ServiceCategoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. It is set to null by unbind, and that null is how a repeated
   * unbind is detected and rejected.
   */
  private ServiceCategoryListAdapter.ViewHolder target;

  /**
   * Each lookup throws, naming the field from its quoted description, when the layout has no view
   * with that id or the view is not of the requested class. Because of this, the row layout and
   * these calls must be changed together.
   */
  public ServiceCategoryListAdapter$ViewHolder_ViewBinding(ServiceCategoryListAdapter.ViewHolder target, View source) {
    this.target = target;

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
    // The field is copied to a local before being nulled, so the holder's views can still be
    // cleared after the binding has let go of it.
    ServiceCategoryListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is nulled, so holder code that runs after unbind sees null for all sixteen
    // views.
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
