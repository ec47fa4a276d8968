/*
 * Assigns the eight views of a MembershipServiceCategoryListAdapter row holder from the inflated
 * row and sets them back to null on unbind. The row has two alternative headers,
 * itemServiceCatRlHead and itemServiceCatHeadCheckRl. Both are bound here because the adapter
 * switches their visibility for each item. A missing id, or a view of another type, makes the
 * constructor throw with the field named in the message.
 */
package com.cytevik.customer.screen.account.membership;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MembershipServiceCategoryListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MembershipServiceCategoryListAdapter.MyViewHolder target;

  public MembershipServiceCategoryListAdapter$MyViewHolder_ViewBinding(
      MembershipServiceCategoryListAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.itemServiceCatTxtSel = Utils.findRequiredViewAsType(source, R.id.item_service_cat_txt_sel, "field 'itemServiceCatTxtSel'", TextView.class);
    target.serviceCatDetailPrice = Utils.findRequiredViewAsType(source, R.id.service_cat_detail_price, "field 'serviceCatDetailPrice'", TextView.class);
    target.itemServiceCatHeadCheckRl = Utils.findRequiredViewAsType(source, R.id.item_service_cat_head_check_rl, "field 'itemServiceCatHeadCheckRl'", RelativeLayout.class);
    target.itemServiceCatTxt = Utils.findRequiredViewAsType(source, R.id.item_service_cat_txt, "field 'itemServiceCatTxt'", TextView.class);
    target.serviceCatDetailDownArrow = Utils.findRequiredViewAsType(source, R.id.service_cat_detail_down_arrow, "field 'serviceCatDetailDownArrow'", ImageView.class);
    target.itemServiceCatRlHead = Utils.findRequiredViewAsType(source, R.id.item_service_cat_rl_head, "field 'itemServiceCatRlHead'", RelativeLayout.class);
    // serviceCatDetailRv is the nested list that the adapter fills with
    // MembershipServiceListAdapter for the selected row only.
    target.serviceCatDetailRv = Utils.findRequiredViewAsType(source, R.id.service_cat_detail_rv, "field 'serviceCatDetailRv'", RecyclerView.class);
    target.serviceCatMembershipAvailable = Utils.findRequiredViewAsType(source, R.id.service_cat_membership_available, "field 'serviceCatMembershipAvailable'", TextView.class);
  }

  @Override
  public void unbind() {
    MembershipServiceCategoryListAdapter.MyViewHolder target = this.target;
    // Target is already null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemServiceCatTxtSel = null;
    target.serviceCatDetailPrice = null;
    target.itemServiceCatHeadCheckRl = null;
    target.itemServiceCatTxt = null;
    target.serviceCatDetailDownArrow = null;
    target.itemServiceCatRlHead = null;
    target.serviceCatDetailRv = null;
    target.serviceCatMembershipAvailable = null;
  }
}
