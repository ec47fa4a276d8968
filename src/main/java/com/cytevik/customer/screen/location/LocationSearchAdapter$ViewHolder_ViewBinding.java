/*
 * Fills the six view fields of a LocationSearchAdapter row holder from one inflated item row, and
 * clears them on unbind. It uses the same ids as the picker adapter's holder binding, because both
 * adapters inflate the item_location layout. The search adapter hides some of these views rather
 * than leaving them unbound.
 */
package com.cytevik.customer.screen.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class LocationSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationSearchAdapter.ViewHolder target;

  public LocationSearchAdapter$ViewHolder_ViewBinding(LocationSearchAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Lookups are scoped to the row's root view, so each holder gets the views of its own row.
    target.locationFullLyt = Utils.findRequiredViewAsType(source, R.id.location_full_lyt, "field 'locationFullLyt'", RelativeLayout.class);
    target.itemLocationImgLeft = Utils.findRequiredViewAsType(source, R.id.item_location_img_left, "field 'itemLocationImgLeft'", ImageView.class);
    target.itemLocationCity = Utils.findRequiredViewAsType(source, R.id.item_location_city, "field 'itemLocationCity'", TextView.class);
    target.itemLocationSubtext = Utils.findRequiredViewAsType(source, R.id.item_location_subtext, "field 'itemLocationSubtext'", TextView.class);
    target.itemLocationFind = Utils.findRequiredViewAsType(source, R.id.item_location_find, "field 'itemLocationFind'", TextView.class);
    target.itemLocationFindPb = Utils.findRequiredViewAsType(source, R.id.item_location_find_pb, "field 'itemLocationFindPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocationSearchAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The null check above turns a second unbind into an IllegalStateException.
    this.target = null;

    target.locationFullLyt = null;
    target.itemLocationImgLeft = null;
    target.itemLocationCity = null;
    target.itemLocationSubtext = null;
    target.itemLocationFind = null;
    target.itemLocationFindPb = null;
  }
}
