/*
 * Looks up the amount fragment's recycler, parent layout, banner image and center-name text in its
 * inflated view and stores them in its fields; unbind clears them. Each lookup throws if its id is
 * missing from the layout, so binding must happen after inflation, as onCreateView does before any
 * field is used.
 */
package com.cytevik.customer.screen.giftcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class GiftCardAmountFragment_ViewBinding implements Unbinder {
  private GiftCardAmountFragment target;

  public GiftCardAmountFragment_ViewBinding(GiftCardAmountFragment target, View source) {
    this.target = target;

    target.gcRecyclerView = Utils.findRequiredViewAsType(source, R.id.gc_amount_recyclerview, "field 'gcRecyclerView'", RecyclerView.class);
    // This layout is the snackbar anchor for the fragment's validation and error messages.
    target.parent = Utils.findRequiredViewAsType(source, R.id.rl_amount_parent, "field 'parent'", LinearLayout.class);
    target.ivGiftCard = Utils.findRequiredViewAsType(source, R.id.iv_amount_gc_banner, "field 'ivGiftCard'", ImageView.class);
    target.tvCenterName = Utils.findRequiredViewAsType(source, R.id.tv_gc_center_name, "field 'tvCenterName'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftCardAmountFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gcRecyclerView = null;
    target.parent = null;
    target.ivGiftCard = null;
    target.tvCenterName = null;
  }
}
