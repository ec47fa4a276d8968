/*
 * Ties the view fields of CenterPickerFragment to views found in an inflated layout and sends
 * clicks on center_map_view to the fragment's onClick through a debouncing listener. unbind undoes
 * this by clearing the fields and removing the listener.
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

public class CenterPickerFragment_ViewBinding implements Unbinder {
  private CenterPickerFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View centerMapView;

  public CenterPickerFragment_ViewBinding(final CenterPickerFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted field description if the view is missing or of the wrong type.
    target.centerRecyclerview = Utils.findRequiredViewAsType(source, R.id.center_recyclerview, "field 'centerRecyclerview'", RecyclerView.class);
    target.centerPickerFullLl = Utils.findRequiredViewAsType(source, R.id.center_picker_full_ll, "field 'centerPickerFullLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.center_map_view, "field 'tvMapView' and method 'onClick'");
    target.tvMapView = Utils.castView(view, R.id.center_map_view, "field 'tvMapView'", TextView.class);
    centerMapView = view;
    // The debouncing listener drops a repeated click that comes in right after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvSelectCenter = Utils.findRequiredViewAsType(source, R.id.tv_select_center, "field 'tvSelectCenter'", TextView.class);
    target.rlTopBar = Utils.findRequiredViewAsType(source, R.id.center_top_bar_rl, "field 'rlTopBar'", RelativeLayout.class);
    target.buttonLoadMore = Utils.findRequiredViewAsType(source, R.id.buttonLoadMore1, "field 'buttonLoadMore'", TextView.class);
  }

  @Override
  public void unbind() {
    CenterPickerFragment target = this.target;
    // Calling unbind a second time throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.centerRecyclerview = null;
    target.centerPickerFullLl = null;
    target.tvMapView = null;
    target.tvSelectCenter = null;
    target.rlTopBar = null;
    target.buttonLoadMore = null;

    // Removes the listener so the view no longer holds the fragment through it.
    centerMapView.setOnClickListener(null);
    centerMapView = null;
  }
}
