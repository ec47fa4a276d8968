/*
 * Connects the confirmation item's code, value and expiry TextViews to the view holder and nulls
 * them on unbind. Each id is required, so a layout without one fails binding with an error naming
 * that field.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardConfirmationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GiftCardConfirmationAdapter.ViewHolder target;

  public GiftCardConfirmationAdapter$ViewHolder_ViewBinding(
      GiftCardConfirmationAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_gc_item, "field 'tvItem'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_gc_value, "field 'tvValue'", TextView.class);
    target.tvExpiry = Utils.findRequiredViewAsType(source, R.id.tv_gc_expiry, "field 'tvExpiry'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftCardConfirmationAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItem = null;
    target.tvValue = null;
    target.tvExpiry = null;
  }
}
