/*
 * Fills a guest row holder's four view fields from the inflated item view and releases them on
 * unbind. Each lookup requires its view to exist with the named type. unbind nulls the target
 * before clearing the fields, so a second call throws.
 */
package com.cytevik.customer.screen.queue.serviceselection.singlecategory;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class QueueGuestHorizontalListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QueueGuestHorizontalListAdapter.ViewHolder target;

  public QueueGuestHorizontalListAdapter$ViewHolder_ViewBinding(
      QueueGuestHorizontalListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemGuestIv = Utils.findRequiredViewAsType(source, R.id.item_guest_iv, "field 'itemGuestIv'", ImageView.class);
    target.itemGuestnameTv = Utils.findRequiredViewAsType(source, R.id.item_guestname_tv, "field 'itemGuestnameTv'", TextView.class);
    target.itemGuestnameRelationTv = Utils.findRequiredViewAsType(source, R.id.item_guestname_relation_tv, "field 'itemGuestnameRelationTv'", TextView.class);
    target.itemGuestFull = Utils.findRequiredViewAsType(source, R.id.item_guest_full, "field 'itemGuestFull'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can still be cleared after the member reference is dropped.
    QueueGuestHorizontalListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemGuestIv = null;
    target.itemGuestnameTv = null;
    target.itemGuestnameRelationTv = null;
    target.itemGuestFull = null;
  }
}
