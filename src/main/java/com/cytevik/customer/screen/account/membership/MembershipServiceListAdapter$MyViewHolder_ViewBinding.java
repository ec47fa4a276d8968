/*
 * Binds the three views of a MembershipServiceListAdapter service row by id and sets them back to
 * null on unbind. A missing id or a mismatched view type throws with the field name in the
 * message. A second unbind throws because target is cleared on the first.
 */
package com.cytevik.customer.screen.account.membership;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class MembershipServiceListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MembershipServiceListAdapter.MyViewHolder target;

  public MembershipServiceListAdapter$MyViewHolder_ViewBinding(MembershipServiceListAdapter.MyViewHolder target, View source) {
    this.target = target;

    // varientLtyFull is the row container that the adapter collapses when a service has no name.
    target.varientLtyFull = Utils.findRequiredViewAsType(source, R.id.varient_lty_full, "field 'varientLtyFull'", RelativeLayout.class);
    target.catDetailsServiceName = Utils.findRequiredViewAsType(source, R.id.cat_details_serv_name, "field 'catDetailsServiceName'", TextView.class);
    target.catDetailsServiceNameIv = Utils.findRequiredViewAsType(source, R.id.cat_details_serv_name_iv, "field 'catDetailsServiceNameIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MembershipServiceListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.varientLtyFull = null;
    target.catDetailsServiceName = null;
    target.catDetailsServiceNameIv = null;
  }
}
