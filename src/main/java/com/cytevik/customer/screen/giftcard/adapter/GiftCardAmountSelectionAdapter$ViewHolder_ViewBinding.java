/*
 * Connects the eight views of an amount-selection item to the view holder's fields and sets them
 * back to null on unbind. The eight are the description, amount and value texts, the info and
 * delete icons, the outer frame, and the custom amount input with its label. Every lookup is
 * required, so the item layout must contain all eight ids with matching view types, or binding
 * fails with an error naming the field.
 */
package com.cytevik.customer.screen.giftcard.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytevik.myhavensalon.R;

public class GiftCardAmountSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GiftCardAmountSelectionAdapter.ViewHolder target;

  public GiftCardAmountSelectionAdapter$ViewHolder_ViewBinding(
      GiftCardAmountSelectionAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvGCDesc = Utils.findRequiredViewAsType(source, R.id.tv_gc_desc, "field 'tvGCDesc'", TextView.class);
    target.tvGCAmount = Utils.findRequiredViewAsType(source, R.id.tv_gc_amount, "field 'tvGCAmount'", TextView.class);
    target.tvGCValue = Utils.findRequiredViewAsType(source, R.id.tv_gc_value_amount, "field 'tvGCValue'", TextView.class);
    target.ivGCDescInfo = Utils.findRequiredViewAsType(source, R.id.iv_gc_info, "field 'ivGCDescInfo'", ImageView.class);
    target.flParent = Utils.findRequiredViewAsType(source, R.id.fl_amount_parent, "field 'flParent'", FrameLayout.class);
    target.tilCustomLabel = Utils.findRequiredViewAsType(source, R.id.til_custom_amount_label, "field 'tilCustomLabel'", TextInputLayout.class);
    target.edCustomText = Utils.findRequiredViewAsType(source, R.id.custom_amount_text, "field 'edCustomText'", TextInputEditText.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_gc_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    GiftCardAmountSelectionAdapter.ViewHolder target = this.target;
    // unbind is single-use: after the first call target is null, and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGCDesc = null;
    target.tvGCAmount = null;
    target.tvGCValue = null;
    target.ivGCDescInfo = null;
    target.flParent = null;
    target.tilCustomLabel = null;
    target.edCustomText = null;
    target.ivDelete = null;
  }
}
