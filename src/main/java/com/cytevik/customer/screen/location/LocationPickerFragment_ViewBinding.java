/*
 * Looks up the fragment's clickable layout and prediction list by id in its inflated view and
 * assigns them to its fields. unbind nulls them again and can run only once.
 */
package com.cytevik.customer.screen.location;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class LocationPickerFragment_ViewBinding implements Unbinder {
  private LocationPickerFragment target;

  public LocationPickerFragment_ViewBinding(LocationPickerFragment target, View source) {
    this.target = target;

    // Both views must exist in the fragment's layout with these types, or binding fails here,
    // before onCreateView sets the click listener.
    target.locationClickLyt = Utils.findRequiredViewAsType(source, R.id.location_click_lyt, "field 'locationClickLyt'", RelativeLayout.class);
    target.locationItemRecyclerview = Utils.findRequiredViewAsType(source, R.id.location_item_recyclerview, "field 'locationItemRecyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocationPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationClickLyt = null;
    target.locationItemRecyclerview = null;
  }
}
