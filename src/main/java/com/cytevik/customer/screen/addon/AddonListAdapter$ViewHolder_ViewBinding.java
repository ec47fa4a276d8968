/*
 * Links a ViewHolder of the add-on list adapter to the views of one row. The constructor looks up
 * six child views of the row and stores them in the holder's fields, and unbind sets those fields
 * back to null. A binding can be unbound once; a second call throws IllegalStateException.
 */
package com.cytevik.customer.screen.addon;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class AddonListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddonListAdapter.ViewHolder target;

  /**
   * Each lookup fails at once with an error naming the field if the row has no view with that id
   * or the view has another type, so a layout change shows up when the first row is created.
   */
  public AddonListAdapter$ViewHolder_ViewBinding(AddonListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemAddonNameTxt = Utils.findRequiredViewAsType(source, R.id.item_addon_name_txt,
        "field 'itemAddonNameTxt'", TextView.class);
    target.itemAddonNameImg = Utils.findRequiredViewAsType(source, R.id.item_addon_name_img,
        "field 'itemAddonNameImg'", ImageView.class);
    target.itemLytAddon = Utils.findRequiredViewAsType(source, R.id.item_lyt_addon,
        "field 'itemLytAddon'", RelativeLayout.class);
    target.tvAddonPrice = Utils.findRequiredViewAsType(source, R.id.tvAddonPrice, "field 'tvAddonPrice'", TextView.class);
    target.tvStrikeThroughPrice = Utils.findRequiredViewAsType(source, R.id.strike_through_price, "field 'tvStrikeThroughPrice'", TextView.class);
    target.tvAddonTime = Utils.findRequiredViewAsType(source, R.id.tvAddonTime, "field 'tvAddonTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AddonListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemAddonNameTxt = null;
    target.itemAddonNameImg = null;
    target.itemLytAddon = null;
    target.tvAddonPrice = null;
    target.tvStrikeThroughPrice = null;
    target.tvAddonTime = null;
  }
}
