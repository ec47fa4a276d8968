/*
 * Finds the icon, text and row container of a NavigationMenuAdapter.ViewHolder in its row view and
 * assigns them on construction. Unbind sets them back to null and may be called only once; a
 * second call throws.
 */
package com.cytevik.customer.screen.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class NavigationMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavigationMenuAdapter.ViewHolder target;

  public NavigationMenuAdapter$ViewHolder_ViewBinding(NavigationMenuAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each call throws if the id is absent under source or the view is not of the given class,
    // naming the field in the message.
    target.rowIcon = Utils.findRequiredViewAsType(source, R.id.row_icon, "field 'rowIcon'", ImageView.class);
    target.rowText = Utils.findRequiredViewAsType(source, R.id.row_text, "field 'rowText'", TextView.class);
    target.rlItemRow = Utils.findRequiredViewAsType(source, R.id.rl_item_row, "field 'rlItemRow'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NavigationMenuAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so the fields are left as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowIcon = null;
    target.rowText = null;
    target.rlItemRow = null;
  }
}
