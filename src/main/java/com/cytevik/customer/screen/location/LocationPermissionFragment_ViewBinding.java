/*
 * Connects LocationPermissionFragment to its layout. The constructor finds each needed view by id
 * in the given root, stores it in the fragment's field, and routes clicks on the not-now text and
 * the turn-on button to the fragment's onClick. unbind reverses this by clearing those fields and
 * click listeners, and it can succeed only once.
 */
package com.cytevik.customer.screen.location;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytevik.myhavensalon.R;

public class LocationPermissionFragment_ViewBinding implements Unbinder {
  private LocationPermissionFragment target;

  private View tvNotNowView;

  private View btnTurnOnView;

  public LocationPermissionFragment_ViewBinding(final LocationPermissionFragment target,
      View source) {
    this.target = target;

    // The findRequired lookups throw when the id is missing or the view has another type; the
    // quoted description names the field in that error.
    target.locationImageView = Utils.findRequiredViewAsType(source, R.id.iv_location_permission, "field 'locationImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_not_now, "field 'tv_not_now' and method 'onClick'");
    target.tv_not_now = Utils.castView(view, R.id.tv_not_now, "field 'tv_not_now'", TextView.class);
    tvNotNowView = view;
    // The debouncing listener ignores further clicks until the main thread has run again after one
    // is handled, so a double tap does not start two flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_heading = Utils.findRequiredViewAsType(source, R.id.text_heading, "field 'tv_heading'", TextView.class);
    target.locationHeadingMsg = Utils.findRequiredViewAsType(source, R.id.location_heading_msg, "field 'locationHeadingMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_turn_on, "field 'btnTurnOn' and method 'onClick'");
    target.btnTurnOn = Utils.castView(view, R.id.btn_turn_on, "field 'btnTurnOn'", Button.class);
    btnTurnOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(final View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.locationPermissionFullLyt = Utils.findRequiredViewAsType(source, R.id.full_lyt, "field 'locationPermissionFullLyt'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    final LocationPermissionFragment target = this.target;
    // A second unbind fails here rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationImageView = null;
    target.tv_not_now = null;
    target.tv_heading = null;
    target.locationHeadingMsg = null;
    target.btnTurnOn = null;
    target.locationPermissionFullLyt = null;

    // Listeners are removed through the stored view references, because the fragment's fields are
    // already null at this point.
    tvNotNowView.setOnClickListener(null);
    tvNotNowView = null;
    btnTurnOnView.setOnClickListener(null);
    btnTurnOnView = null;
  }
}
