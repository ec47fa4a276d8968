/*
 * Connects a CenterSearchAdapter.HeaderViewHolder to the views of its row. The constructor looks
 * up two child views of source by id and stores them in the holder. unbind later clears both
 * fields and the holder reference.
 */
package com.cytevik.customer.screen.center.zonesearch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterSearchAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CenterSearchAdapter.HeaderViewHolder target;

  public CenterSearchAdapter$HeaderViewHolder_ViewBinding(CenterSearchAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view is not of the given type, so a
    // holder that is built never holds a null field here.
    target.itemCheckoutServiceName = Utils.findRequiredViewAsType(source, R.id.item_checkout_service_name, "field 'itemCheckoutServiceName'", TextView.class);
    target.lytService = Utils.findRequiredViewAsType(source, R.id.lyt_service, "field 'lytService'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CenterSearchAdapter.HeaderViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of touching the holder
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCheckoutServiceName = null;
    target.lytService = null;
  }
}
