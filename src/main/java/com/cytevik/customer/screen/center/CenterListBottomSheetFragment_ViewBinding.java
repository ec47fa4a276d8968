/*
 * Connects CenterListBottomSheetFragment's fields to views in its layout and sends map-view clicks
 * to the fragment's onClick; unbind undoes both.
 */
package com.cytevik.customer.screen.center;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class CenterListBottomSheetFragment_ViewBinding implements Unbinder {
  private CenterListBottomSheetFragment target;

  private View centerMapView;

  public CenterListBottomSheetFragment_ViewBinding(final CenterListBottomSheetFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type.
    target.centerRecyclerview = Utils.findRequiredViewAsType(source, R.id.center_recyclerview, "field 'centerRecyclerview'", RecyclerView.class);
    target.centerPickerFullLl = Utils.findRequiredViewAsType(source, R.id.center_picker_full_ll, "field 'centerPickerFullLl'", RelativeLayout.class);
    // The map-view TextView is both a field and a click target, so it is found once, cast for the
    // field, and kept in centerMapView so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.center_map_view, "field 'tvMapView' and method 'onClick'");
    target.tvMapView = Utils.castView(view, R.id.center_map_view, "field 'tvMapView'", TextView.class);
    centerMapView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps do
    // not start the picker activity more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.center_top_bar_rl, "field 'rlTopBar'", RelativeLayout.class);
    target.tvSelectCenter = Utils.findRequiredViewAsType(source, R.id.tv_select_center, "field 'tvSelectCenter'", TextView.class);
    target.buttonLoadMore = Utils.findRequiredViewAsType(source, R.id.buttonLoadMore1, "field 'buttonLoadMore'", TextView.class);
  }

  @Override
  public void unbind() {
    CenterListBottomSheetFragment target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.centerRecyclerview = null;
    target.centerPickerFullLl = null;
    target.tvMapView = null;
    target.rlTopBar = null;
    target.tvSelectCenter = null;
    target.buttonLoadMore = null;

    // Removing the listener means the stored view no longer holds the fragment through the
    // anonymous listener.
    centerMapView.setOnClickListener(null);
    centerMapView = null;
  }
}
