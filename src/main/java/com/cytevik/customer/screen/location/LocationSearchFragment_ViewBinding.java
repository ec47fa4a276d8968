/*
 * Binds LocationSearchFragment's search view, header and result container by id when constructed,
 * and unbind() nulls those fields so the fragment drops its view references.
 */
package com.cytevik.customer.screen.location;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class LocationSearchFragment_ViewBinding implements Unbinder {
  private LocationSearchFragment target;

  public LocationSearchFragment_ViewBinding(LocationSearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type.
    target.sv_location_Search = Utils.findRequiredViewAsType(source, R.id.sv_location_search, "field 'sv_location_Search'", SearchView.class);
    target.tv_header = Utils.findRequiredViewAsType(source, R.id.tv_location_search_header, "field 'tv_header'", TextView.class);
    target.centerResultContainer = Utils.findRequiredViewAsType(source, R.id.center_result_container, "field 'centerResultContainer'", FrameLayout.class);
  }

  @Override
  public void unbind(){
    LocationSearchFragment target = this.target;
    // A second unbind() call fails fast, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv_location_Search = null;
    target.tv_header = null;
    target.centerResultContainer=null;
  }
}
