/*
 * Fills the six view fields of a LocationPickerAdapter row holder from one inflated row, and
 * clears them on unbind. The holder's constructor runs the binding through ButterKnife.bind, so
 * every field is set before the adapter binds any data to the row. After unbind the holder's
 * fields are null and this binding cannot be used again.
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

public class LocationPickerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LocationPickerAdapter.ViewHolder target;

  public LocationPickerAdapter$ViewHolder_ViewBinding(LocationPickerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookups run against the row's root view, so ids resolve within this one row and not
    // across the whole list.
    target.locationFullLyt = Utils.findRequiredViewAsType(source, R.id.location_full_lyt, "field 'locationFullLyt'", RelativeLayout.class);
    target.itemLocationImgLeft = Utils.findRequiredViewAsType(source, R.id.item_location_img_left, "field 'itemLocationImgLeft'", ImageView.class);
    target.itemLocationCity = Utils.findRequiredViewAsType(source, R.id.item_location_city, "field 'itemLocationCity'", TextView.class);
    target.itemLocationSubtext = Utils.findRequiredViewAsType(source, R.id.item_location_subtext, "field 'itemLocationSubtext'", TextView.class);
    target.itemLocationFind = Utils.findRequiredViewAsType(source, R.id.item_location_find, "field 'itemLocationFind'", TextView.class);
    target.itemLocationFindPb = Utils.findRequiredViewAsType(source, R.id.item_location_find_pb, "field 'itemLocationFindPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocationPickerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the null check above instead of
    // running twice.
    this.target = null;

    target.locationFullLyt = null;
    target.itemLocationImgLeft = null;
    target.itemLocationCity = null;
    target.itemLocationSubtext = null;
    target.itemLocationFind = null;
    target.itemLocationFindPb = null;
  }
}
