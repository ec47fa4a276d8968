/*
 * Connects the amount view holder's two text fields and its card container to the views in an
 * inflated item, and releases them on unbind. Each lookup requires its view. The quoted field name
 * is what the error reports when an id is missing or has another view type.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardAmountAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GiftCardAmountAdapter.ViewHolder target;

  public GiftCardAmountAdapter$ViewHolder_ViewBinding(GiftCardAmountAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.gcAmount = Utils.findRequiredViewAsType(source, R.id.tv_gc_amount, "field 'gcAmount'", TextView.class);
    target.gcDescription = Utils.findRequiredViewAsType(source, R.id.tv_gc_desc, "field 'gcDescription'", TextView.class);
    target.parent = Utils.findRequiredViewAsType(source, R.id.cv_amount_parent, "field 'parent'", CardView.class);
  }

  @Override
  public void unbind() {
    GiftCardAmountAdapter.ViewHolder target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gcAmount = null;
    target.gcDescription = null;
    target.parent = null;
  }
}
